/*
 * Maps a byte[] property to a BLOB column for Hibernate. set binds the bytes through an Oracle
 * temporary BLOB on Oracle statements, or through a Hibernate-created Blob elsewhere. get reads
 * the whole column back into one array.
 */
package com.garvalor.hap.hibernate.type;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import oracle.jdbc.OraclePreparedStatement;
import oracle.sql.BLOB;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.engine.SessionImplementor;
import org.hibernate.type.BlobType;

/**
 * byte[] stored in a BLOB column.
 */
public class BinaryBlobType extends BlobType {

    private static final long serialVersionUID = 2163930215472335427L;

    /**
     * On Oracle the bytes go into a session-duration temporary BLOB, freed when the transaction
     * ends; other drivers get a plain Blob.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void set(PreparedStatement st, Object value, int index, SessionImplementor session) throws HibernateException,
            SQLException {
        // A null property becomes SQL NULL, and get then returns null for it.
        if (value == null) {
            st.setNull(index, Types.BLOB);
        } else if (st instanceof OraclePreparedStatement) {
            // A session-duration temporary LOB would otherwise stay allocated until the database
            // session ends, so TemporaryLobRelease frees it when the transaction completes.
            BLOB blob = BLOB.createTemporary(st.getConnection(), false, BLOB.DURATION_SESSION);
            blob.open(BLOB.MODE_READWRITE);
            OutputStream out = blob.getBinaryOutputStream();
            try {
                out.write((byte[]) value);
                out.flush();
                // The stream is flushed and closed before the BLOB itself is closed, so every byte
                // is in the LOB when it is bound.
                out.close();
            } catch (IOException e) {
                throw new SQLException("failed write to blob" + e.getMessage());
            }
            blob.close();
            ((OraclePreparedStatement) st).setBLOB(index, blob);
            TemporaryLobRelease.register(session, blob);
        } else {
            st.setBlob(index, Hibernate.createBlob((byte[]) value));
        }
    }

    @Override
    public Object get(ResultSet rs, String name) throws HibernateException, SQLException {
        Blob blob = rs.getBlob(name);
        if (blob == null) {
            return null;
        }
        // JDBC LOB positions start at 1, so this reads from the first byte over the whole length.
        return blob.getBytes(1, (int) blob.length());
    }

    @Override
    public Class<?> getReturnedClass() {
        return byte[].class;
    }
}
