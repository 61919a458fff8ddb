/*
 * Holds the settings for starting a websocket channel: the Application, the message and ack
 * listeners, and the auto-connect, keep-alive and debug flags. Callers either fill a Builder and
 * call build, or call the constructor directly. Both paths pass every reference value through
 * ZeusTransformUtils.wrapperContextForParams with the same plugin package name before storing it.
 * After construction, only the message listener and optLogic can change, through their setters;
 * the three flags, the Application and the ack listener stay fixed.
 */
package com.bytedance.common.wschannel;

import android.app.Application;

import com.bytedance.common.wschannel.callback.AckListener;
import com.bytedance.common.wschannel.callback.MessageReceiveListener;
import com.volcengine.zeus.transform.ZeusTransformUtils;

/**
 * websocket 初始化参数
 */
public class WsChannelConfig {
    private Application application;
    private MessageReceiveListener messageReceiveListener;
    private boolean autoConnect;
    private boolean keepAlive;
    private boolean debugMode;
    /**
     * Public and final with no getter, so readers use the field directly; it is set once, in the
     * constructor.
     */
    public final AckListener ackListener;
    /**
     * Neither the constructor nor the Builder sets this, so it stays null until setOptLogic is
     * called.
     */
    private KeepDialogConfig<Boolean> optLogic;

    public static class Builder {
        private Application application;
        private MessageReceiveListener messageReceiveListener;
        /**
         * These are the values used when a setter is not called: no auto-connect, keep-alive on,
         * debug off.
         */
        private boolean autoConnect = false;
        private boolean keepAlive = true;
        private boolean debugMode = false;
        private AckListener ackListener;

        public Builder setApplication(Application application) {
            this.application = (Application) ZeusTransformUtils.wrapperContextForParams(application, Application.class, "com.bytedance.minigame.transfer.plugin");
            return this;
        }

        public Builder setMessageReceiveListener(MessageReceiveListener messageReceiveListener) {
            this.messageReceiveListener = (MessageReceiveListener) ZeusTransformUtils.wrapperContextForParams(messageReceiveListener, MessageReceiveListener.class, "com.bytedance.minigame.transfer.plugin");
            return this;
        }

        public Builder setAutoConnect(boolean autoConnect) {
            this.autoConnect = autoConnect;
            return this;
        }

        public Builder setKeepAlive(boolean keepAlive) {
            this.keepAlive = keepAlive;
            return this;
        }

        public Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public Builder setAckListener(AckListener ackListener) {
            this.ackListener = (AckListener) ZeusTransformUtils.wrapperContextForParams(ackListener, AckListener.class, "com.bytedance.minigame.transfer.plugin");
            return this;
        }

        public WsChannelConfig build() {
            // Values already wrapped by the Builder setters are passed through the wrapper a
            // second time by the constructor.
            return new WsChannelConfig(application, messageReceiveListener, autoConnect, keepAlive, debugMode, ackListener);
        }
    }

    /**
     * The getters return the object the wrapper hands back, which need not be the argument itself.
     */
    public WsChannelConfig(Application application, MessageReceiveListener messageReceiveListener, boolean autoConnect, boolean keepAlive, boolean debugMode, AckListener ackListener) {
        this.application = (Application) ZeusTransformUtils.wrapperContextForParams(application, Application.class, "com.bytedance.minigame.transfer.plugin");
        this.messageReceiveListener = (MessageReceiveListener) ZeusTransformUtils.wrapperContextForParams(messageReceiveListener, MessageReceiveListener.class, "com.bytedance.minigame.transfer.plugin");
        this.autoConnect = autoConnect;
        this.keepAlive = keepAlive;
        this.debugMode = debugMode;
        this.ackListener = (AckListener) ZeusTransformUtils.wrapperContextForParams(ackListener, AckListener.class, "com.bytedance.minigame.transfer.plugin");
    }

    public Application getApplication() {
        return application;
    }

    public MessageReceiveListener getMessageReceiveListener() {
        return messageReceiveListener;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    public KeepDialogConfig<Boolean> getOptLogic() {
        return optLogic;
    }

    public void setOptLogic(KeepDialogConfig<Boolean> optLogic) {
        // The raw class literal is passed, so the result is cast back to KeepDialogConfig<Boolean>
        // without a generic check.
        this.optLogic = (KeepDialogConfig<Boolean>) ZeusTransformUtils.wrapperContextForParams(optLogic, KeepDialogConfig.class, "com.bytedance.minigame.transfer.plugin");
    }

    /**
     * Replaces the listener given at construction; later getMessageReceiveListener calls return
     * the new wrapped value.
     */
    public void setOnMessageReceiveListener(MessageReceiveListener messageReceiverListener) {
        this.messageReceiveListener = (MessageReceiveListener) ZeusTransformUtils.wrapperContextForParams(messageReceiverListener, MessageReceiveListener.class, "com.bytedance.minigame.transfer.plugin");
    }
}
