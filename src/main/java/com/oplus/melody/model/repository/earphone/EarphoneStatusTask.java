/*
 * Runnable with two jobs, chosen by the constructor that built it. The (address, value) form
 * pushes a connection state into the repository. The (value, address) form answers a pending
 * set-command request by completing the repository's setCommandFuture with a SetCommandResult.
 */
package com.oplus.melody.model.repository.earphone;

import java.util.concurrent.CompletableFuture;

public final class EarphoneStatusTask implements Runnable {
    public final int mode;

    public final EarphoneRepositoryServerImpl earphoneRepository;

    public final String address;

    public final int value;

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                this.earphoneRepository.setConnectionState(address, value);
                return;
            }
            default:
                break;
        }
        // Value 2 maps to status 0 and any other value maps to 1; e.g. value 5 gives status 1.
        int status = 1;
        if (this.value == 2) {
            status = 0;
        }
        CompletableFuture<SetCommandResult> future = this.earphoneRepository.setCommandFuture;
        // The result is written only if a future is waiting and not yet done, so a late or
        // repeated task changes nothing.
        if (future != null) {
            if (!future.isDone()) {
                SetCommandResult result = new SetCommandResult();
                result.setAddress(this.address);
                result.setSetCommandStatus(status);
                this.earphoneRepository.setCommandFuture.complete(result);
            }
        }
    }

    public EarphoneStatusTask(EarphoneRepositoryServerImpl earphoneRepository, int value, String address) {
        super();
        this.mode = 1;
        this.earphoneRepository = earphoneRepository;
        this.value = value;
        this.address = address;
    }

    public EarphoneStatusTask(EarphoneRepositoryServerImpl earphoneRepository, String address, int value) {
        super();
        this.mode = 0;
        this.earphoneRepository = earphoneRepository;
        this.address = address;
        this.value = value;
    }
}
