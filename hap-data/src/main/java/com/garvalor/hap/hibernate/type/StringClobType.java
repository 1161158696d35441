/*
 * Maps a String property to a CLOB column in both directions by overriding Hibernate's ClobType.
 * Writes bind SQL NULL for a null value and otherwise take either an Oracle-specific path or a
 * generic Clob path. Reads copy the whole character stream into memory before returning it as a
 * String.
 */
package com.garvalor.hap.hibernate.type;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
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
     * Oracle statements get a session-duration temporary CLOB filled with the string's characters,
     * freed when the transaction ends; other drivers receive a Hibernate-created Clob.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void set(PreparedStatement st, Object value, int index, SessionImplementor session) throws HibernateException,
            SQLException {
        if (value == null) {
            st.setNull(index, Types.CLOB);
        } else if (st instanceof OraclePreparedStatement) {
            // The false argument turns off buffer caching for the temporary LOB. Session duration
            // keeps the LOB alive beyond this statement, which is why it is registered for release
            // further down.
            CLOB clob = CLOB.createTemporary(st.getConnection(), false, CLOB.DURATION_SESSION);
            // The LOB is opened for read-write before writing and closed again before it is bound.
            clob.open(CLOB.MODE_READWRITE);
            Writer out = clob.getCharacterOutputStream();
            try {
                // Any non-String value fails here with a ClassCastException.
                out.write((String) value);
                out.flush();
                out.close();
            } catch (IOException e) {
                throw new SQLException("failed write to clob" + e.getMessage());
            }

            clob.close();
            ((OraclePreparedStatement) st).setCLOB(index, clob);
            // Registration must happen for every temporary LOB created here; without it the LOB
            // would live until the database session ends.
            TemporaryLobRelease.register(session, clob);
        } else {
            // The generic path wraps the string in a Clob built by Hibernate.
            st.setClob(index, Hibernate.createClob((String) value));
        }
    }

    /**
     * this interface expecting clob and return string.
     */
    @Override
    public Object get(ResultSet rs, String name) throws HibernateException, SQLException {
        Clob clob = rs.getClob(name);
        if (clob == null) {
            return null;
        }
        Reader is = clob.getCharacterStream();
        // The text is read in 1024-character chunks; for example, 2500 characters arrive as reads
        // of 1024, 1024 and 452.
        int BUFFERSIZE = 1024;
        char[] buf = new char[BUFFERSIZE];
        CharArrayWriter bout = new CharArrayWriter();
        try {
            // Only the characters each read returns are kept; trim() strips any leading or
            // trailing whitespace of the stored text.
            int n;
            while ((n = is.read(buf)) != -1) {
                bout.write(buf, 0, n);
            }

        } catch (IOException e) {
            throw new HibernateException(e);
        }

        return bout.toString().trim();
    }

    @Override
    public Class<?> getReturnedClass() {
        // Reports String rather than Clob, matching what get returns and what set expects.
        return String.class;
    }
}
