package com.lorsazo.testsupport;

import com.lorsazo.util.MyConstants;

import courseserver.CourseServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.rules.ExternalResource;

/**
 * Starts the course server replacement in-process on a free port before each test and stops it
 * after. Meanwhile {@code MyConstants.server_ip} names it, the JVM's HTTP proxy settings send the
 * image hosts (cdn.example, cdn.gifts.example) to it, and {@code qiniu.standin.dir} is a fresh
 * temporary directory that the Qiniu stand-in writes and the server reads.
 * Use as {@code @Rule public CourseServerRule server = new CourseServerRule();}
 */
public class CourseServerRule extends ExternalResource {
	private CourseServer server;
	private File imageDir;
	private String serverIp;

	@Override
	protected void before() throws Throwable {
		imageDir = Files.createTempDirectory("cdn").toFile();
		server = new CourseServer(0, imageDir).start();
		System.setProperty("qiniu.standin.dir", imageDir.getPath());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		serverIp = MyConstants.server_ip;
		MyConstants.server_ip = "127.0.0.1:" + server.port();
	}

	@Override
	protected void after() {
		server.stop();
		MyConstants.server_ip = serverIp;
		System.clearProperty("qiniu.standin.dir");
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		for (File file : imageDir.listFiles()) {
			file.delete();
		}
		imageDir.delete();
	}

	/** The port the server listens on (loopback). */
	public int port() {
		return server.port();
	}
}
