/*
 * Transaction callback that frees one temporary Oracle LOB once the Hibernate transaction that
 * bound it completes. Each register method creates an instance holding either the CLOB or the
 * BLOB, leaving the other null, and registers it with the session's transaction. afterCompletion
 * then frees whichever LOB is held, whatever the status.
 */
package com.garvalor.hap.hibernate.type;

import java.sql.SQLException;

import javax.transaction.Synchronization;

import oracle.sql.BLOB;
import oracle.sql.CLOB;

import org.hibernate.engine.SessionImplementor;

/**
 * Frees a session-duration temporary Oracle LOB, bound by one of the LOB types, once the Hibernate
 * transaction that bound it ends.
 */
final class TemporaryLobRelease implements Synchronization {

    /**
     * Exactly one of the two fields is non-null; afterCompletion relies on this and takes the BLOB
     * branch whenever clob is null.
     */
    private final CLOB clob;
    private final BLOB blob;

    private TemporaryLobRelease(CLOB clob, BLOB blob) {
        this.clob = clob;
        this.blob = blob;
    }

    static void register(SessionImplementor session, CLOB clob) {
        session.getJDBCContext().getTransaction().registerSynchronization(new TemporaryLobRelease(clob, null));
    }

    static void register(SessionImplementor session, BLOB blob) {
        session.getJDBCContext().getTransaction().registerSynchronization(new TemporaryLobRelease(null, blob));
    }

    public void beforeCompletion() {
    }

    public void afterCompletion(int status) {
        try {
            if (clob != null) {
                clob.freeTemporary();
            } else {
                blob.freeTemporary();
            }
        } catch (SQLException e) {
        }
    }
}
