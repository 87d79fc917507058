/*
 * Dispatches camera events by their id. Each known id calls one method of the EventCallback given
 * at construction and passes it the whole event data. Ids that are not listed are dropped without
 * error. The callback runs on the thread that calls onEvent, so any work it does on views must
 * move to the main thread itself.
 */
package com.zendevo.cloudipc.handler;

import com.fos.sdk.FosEvet_Data;
import com.zendevo.cloudipc.event.EventCallback;

// Hands each event a camera sent to the callback for its kind.
public class EventListener {
    private final EventCallback callback;

    public EventListener(EventCallback callback) {
        this.callback = callback;
    }

    public void onEvent(FosEvet_Data data) {
        switch (data.id) {
            case FosEvet_Data.MIRROR_FLIP:
                callback.onMirrorFlipEvent(data);
                break;
            case FosEvet_Data.VOLUME:
                callback.onVolumeEvent(data);
                break;
            case FosEvet_Data.INFRA_LED:
                callback.onInfraLedEvent(data);
                break;
            case FosEvet_Data.PRESET_LIST:
                callback.onPresetListEvent(data);
                break;
            case FosEvet_Data.CRUISE_LIST:
                callback.onCruiseListEvent(data);
                break;
            case FosEvet_Data.STREAM_TYPE:
                callback.onStreamTypeEvent(data);
                break;
            case FosEvet_Data.VIDEO_STREAM_PARAM:
                callback.onVideoStreamParamEvent(data);
                break;
            case FosEvet_Data.RECORD_NO_SPACE:
                callback.onRecordNoSpaceEvent(data);
                break;
            case FosEvet_Data.RECORD_COMPLETE:
                callback.onRecordCompleteEvent(data);
                break;
            default:
                break;
        }
    }
}
