/*
 * Maps the four connection states of an earphone state through the repository's
 * mapConnectionState, using the state codes held in states, as a BiFunction over an address and
 * its EarphoneState. The work is done on a copy, and the original instance comes back when the
 * mapped copy equals it.
 */
package com.oplus.melody.model.repository.earphone;

import app.config2.ObjectCopier;

import java.util.Objects;
import java.util.function.BiFunction;

public final class ConnectionStateMapper implements BiFunction {
    public final EarphoneRepositoryServerImpl repository;
    public final int[] states;

    public ConnectionStateMapper(EarphoneRepositoryServerImpl repository, int[] states) {
        this.repository = repository;
        this.states = states;
    }

    @Override
    public final Object apply(Object o, Object o1) {
        String address = (String) o;
        EarphoneState earphoneState = (EarphoneState) o1;
        Objects.requireNonNull(repository);
        EarphoneState newState = ObjectCopier.copyOf(earphoneState, EarphoneState.class);
        newState.setAclConnectionState(repository.mapConnectionState(newState.getAclConnectionState(), states));
        newState.setHeadsetConnectionState(repository.mapConnectionState(newState.getHeadsetConnectionState(), states));
        newState.setA2dpConnectionState(repository.mapConnectionState(newState.getA2dpConnectionState(), states));
        newState.setConnectionState(repository.mapConnectionState(newState.getConnectionState(), states));
        // Equal values, not identity, decide this, so a mapping that changes nothing keeps the
        // caller's instance.
        if (newState.equals(earphoneState)) {
            return earphoneState;
        }
        return newState;
    }
}
