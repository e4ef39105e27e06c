/*
 * Supplies the default FileNameGenerator for callers that need one. Each call returns a new
 * HashCodeFileNameGenerator, so no instance is shared between callers.
 */
package com.mg.usercentersdk.util;

import com.mg.usercentersdk.util.cache.disc.naming.FileNameGenerator;
import com.mg.usercentersdk.util.cache.disc.naming.HashCodeFileNameGenerator;

public class DefaultConfigurationFactory {

    /**
     * Creates default implementation of
     * {@link FileNameGenerator} -
     * {@link HashCodeFileNameGenerator HashCodeFileNameGenerator}
     */
    public static FileNameGenerator createFileNameGenerator() {
        return new HashCodeFileNameGenerator();
    }
}
