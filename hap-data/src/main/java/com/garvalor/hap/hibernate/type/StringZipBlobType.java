/*
 * Stores a String property as a compressed BLOB: set compresses the value's string form with
 * ZipUtil and binds the bytes, and get reads the whole blob back and decompresses it. On Oracle
 * statements the bytes go into a temporary BLOB that is opened, written, closed, bound and then
 * registered with TemporaryLobRelease for the session. Other drivers get a Blob created by
 * Hibernate from the same bytes. A null value maps to SQL NULL in both directions.
 */
package com.garvalor.hap.hibernate.type;

import com.garvalor.hap.util.ConvertUtils;
import com.garvalor.hap.util.ZipUtil;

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

public class StringZipBlobType extends BlobType {

    private static final long serialVersionUID = 665487754248146259L;

    /**
     * The value's string form is compressed: on Oracle into a session-duration temporary BLOB,
     * freed when the transaction ends, for other drivers into a plain Blob.
     */
    @SuppressWarnings("deprecation")
    public void set(PreparedStatement st, Object value, int index, SessionImplementor session) throws HibernateException,
            SQLException {
        // A null value is bound as a BLOB-typed SQL NULL, so no temporary BLOB is created.
        if (value == null) {
            st.setNull(index, Types.BLOB);
        } else if (st instanceof OraclePreparedStatement) {
            BLOB blob = BLOB.createTemporary(st.getConnection(), false, BLOB.DURATION_SESSION);
            blob.open(BLOB.MODE_READWRITE);
            OutputStream out = blob.getBinaryOutputStream();
            try {
                // The stream is flushed and closed here, before blob.close() below, so the bytes
                // are written before the BLOB is bound.
                out.write(ZipUtil.ZipCompress(ConvertUtils.toString(value)));
                out.flush();
                out.close();
            } catch (IOException e) {
                // The IOException message is appended straight after the text, with no separator.
                throw new SQLException("failed write to blob" + e.getMessage());
            }

            blob.close();
            ((OraclePreparedStatement) st).setBLOB(index, blob);
            TemporaryLobRelease.register(session, blob);
        } else {
            // This compresses the same string form as the Oracle path, so both paths store
            // identical bytes.
            st.setBlob(index, Hibernate.createBlob(ZipUtil.ZipCompress(ConvertUtils.toString(value))));
        }
    }

    @Override
    public Object get(ResultSet rs, String name) throws HibernateException, SQLException {
        Blob blob = rs.getBlob(name);
        if (blob == null) {
            return null;
        }
        // JDBC blob positions start at 1. The whole blob is read into memory, and its length must
        // fit an int.
        return ZipUtil.ZipUnCompress(blob.getBytes(1, (int) blob.length()));
    }

    @Override
    public Class<?> getReturnedClass() {
        // Hibernate sees the property as a String even though the column is binary.
        return String.class;
    }

}
