package com.garvalor.hap.hibernate.type;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import oracle.jdbc.OraclePreparedStatement;
import oracle.sql.CLOB;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.engine.SessionImplementor;
import org.hibernate.type.ClobType;

public class StringClobType extends ClobType {
    private static final long serialVersionUID = -3056678039686266579L;

    /**
     * Oracle statements get a session-duration temporary CLOB filled from the string's bytes in
     * the platform default charset; other drivers receive a Hibernate-created Clob.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void set(PreparedStatement st, Object value, int index, SessionImplementor session) throws HibernateException,
            SQLException {
        if (value == null) {
            st.setNull(index, Types.CLOB);
        } else if (st instanceof OraclePreparedStatement) {
            CLOB clob = CLOB.createTemporary(st.getConnection(), false, CLOB.DURATION_SESSION);
            clob.open(CLOB.MODE_READWRITE);
            OutputStream out = clob.getAsciiOutputStream();
            try {
                out.write(((String) value).getBytes());
                out.flush();
                out.close();
            } catch (IOException e) {
                throw new SQLException("failed write to clob" + e.getMessage());
            }

            // The CLOB is closed only after the stream is closed, then bound.
            clob.close();
            ((OraclePreparedStatement) st).setCLOB(index, clob);
        } else {
            st.setClob(index, Hibernate.createClob((String) value));
        }
    }

    /**
     * this interface expecting clob and return string.
     */
    @Override
    public Object get(ResultSet rs, String name) throws HibernateException, SQLException {
        // A SQL NULL column maps to null rather than an empty string.
        Clob clob = rs.getClob(name);
        if (clob == null) {
            return null;
        }
        InputStream is = clob.getAsciiStream();
        int BUFFERSIZE = 1024;
        byte[] buf = new byte[BUFFERSIZE];
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        try {
            // Each full 1024-byte buffer is written even after a short read; a fresh buffer keeps
            // the tail zero-filled, and trim() strips those zeros along with any leading or
            // trailing whitespace of the stored text.
            while (is.read(buf) != -1) {
                bout.write(buf);
                buf = new byte[BUFFERSIZE];
            }

        } catch (IOException e) {
            throw new HibernateException(e);
        }

        return new String(bout.toByteArray()).trim();
    }

    @Override
    public Class<?> getReturnedClass() {
        return String.class;
    }
}
