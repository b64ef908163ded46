package com.renrilia.constant;

/**
 * The app's keys, codes and storage paths, which com.fennotia.readerkids.Config holds.
 */
public class Config extends com.fennotia.readerkids.Config {
}
