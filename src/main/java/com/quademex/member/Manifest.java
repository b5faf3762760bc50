package com.quademex.member;

public final class Manifest {

    /**
     * Custom permission name, kept equal to the string declared for this package.
     */
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.quademex.member.permission.JPUSH_MESSAGE";
    }
}
