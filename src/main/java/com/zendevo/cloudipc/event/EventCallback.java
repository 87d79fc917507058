/*
 * Declares one abstract method per kind of camera event, each taking the same FosEvet_Data, so the
 * method called, not the argument's type, tells the implementer which kind arrived. An
 * implementing class must define all 32 methods, with empty bodies for kinds it ignores. Adding a
 * method here breaks every implementer until the method is added there too.
 */
package com.zendevo.cloudipc.event;

import com.fos.sdk.FosEvet_Data;

// What a screen does with each kind of event a camera sends.
public interface EventCallback {
    void onAlarmEvent(FosEvet_Data data);

    void onVolumeEvent(FosEvet_Data data);

    void onMotionDetectEvent(FosEvet_Data data);

    void onInfraLedEvent(FosEvet_Data data);

    void onOsdEvent(FosEvet_Data data);

    void onPresetListEvent(FosEvet_Data data);

    void onCruiseListEvent(FosEvet_Data data);

    void onMirrorFlipEvent(FosEvet_Data data);

    void onVideoStreamParamEvent(FosEvet_Data data);

    void onSubStreamParamEvent(FosEvet_Data data);

    void onImageParamEvent(FosEvet_Data data);

    void onSoundDetectEvent(FosEvet_Data data);

    void onStreamTypeEvent(FosEvet_Data data);

    void onNetworkEvent(FosEvet_Data data);

    void onPtzSpeedEvent(FosEvet_Data data);

    void onPrivacyEvent(FosEvet_Data data);

    void onResultEvent(FosEvet_Data data);

    void onRecordErrorEvent(FosEvet_Data data);

    void onRecordNoSpaceEvent(FosEvet_Data data);

    void onRecordCompleteEvent(FosEvet_Data data);

    void onRecordFailEvent(FosEvet_Data data);

    void onRecordInterruptEvent(FosEvet_Data data);

    void onDeviceStateEvent(FosEvet_Data data);

    void onTemperatureEvent(FosEvet_Data data);

    void onHumidityEvent(FosEvet_Data data);

    void onIoAlarmEvent(FosEvet_Data data);

    void onSdCardEvent(FosEvet_Data data);

    void onWifiEvent(FosEvet_Data data);

    void onUpgradeEvent(FosEvet_Data data);

    void onTalkEvent(FosEvet_Data data);

    void onProductAllInfoEvent(FosEvet_Data data);

    void onSessionEvent(FosEvet_Data data);
}
