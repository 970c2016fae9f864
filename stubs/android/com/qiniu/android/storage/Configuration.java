package com.qiniu.android.storage;

/**
 * Stand-in for the Qiniu upload SDK's Configuration (chunk size and time-outs of uploads to
 * Qiniu's hosts). The stand-in uploads nothing over the network, so the settings are not kept.
 */
public class Configuration {

	public static class Builder {

		public Builder chunkSize(int size) {
			return this;
		}

		public Builder putThreshhold(int size) {
			return this;
		}

		public Builder connectTimeout(int seconds) {
			return this;
		}

		public Builder responseTimeout(int seconds) {
			return this;
		}

		public Configuration build() {
			return new Configuration();
		}
	}
}
