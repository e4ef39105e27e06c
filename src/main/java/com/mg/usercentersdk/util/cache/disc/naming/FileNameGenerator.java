package com.mg.usercentersdk.util.cache.disc.naming;

/**
 * 命名生产接口；
 */
public interface FileNameGenerator {
    /** Generates unique file name for image defined by URI */
    String generate(String imageUri);
}
