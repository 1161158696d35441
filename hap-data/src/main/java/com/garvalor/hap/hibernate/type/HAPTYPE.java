/*
 * Holds one shared instance each of three custom Hibernate column types, for use wherever a Type
 * is required.
 */
package com.garvalor.hap.hibernate.type;

import org.hibernate.type.Type;

public class HAPTYPE {

    public static final Type BYTEBLOB = new BinaryBlobType();

    public static final Type STRINGCLOB = new StringClobType();

    public static final Type STRINGBLOB_ZIP = new StringZipBlobType();
}
