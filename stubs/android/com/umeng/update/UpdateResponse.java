package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK's UpdateResponse (the description of a newer version).
 * The stand-in agent never offers an update, so it is never filled.
 */
public class UpdateResponse {
}
