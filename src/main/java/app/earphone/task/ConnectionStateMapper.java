/*
 * Maps an EarphoneDTO to one of two connection states, chosen once per instance: the connection
 * state when useConnectionState is true, otherwise the ACL connection state.
 */
package app.earphone.task;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;

import androidx.arch.core.util.Function;

/**
 * 将 EarphoneDTO 映射为连接状态或 ACL 连接状态
 */
public final class ConnectionStateMapper implements Function {
    public final boolean useConnectionState;

    public ConnectionStateMapper(boolean useConnectionState) {
        this.useConnectionState = useConnectionState;
    }

    @Override
    public final Object apply(Object obj) {
        boolean useConnection = this.useConnectionState;
        EarphoneDTO earphoneDTO = (EarphoneDTO) obj;
        // The input must be an EarphoneDTO, and any other object fails the cast.
        return useConnection ? earphoneDTO.getConnectionState() : earphoneDTO.getAclConnectionState();
    }
}
