/*
 * Supplies a do-nothing implementation of HandlerCallback. Each of its 488 overrides takes an
 * android.os.Message and returns at once, without reading, storing or changing it. The class
 * declares no fields, so instances hold no state, and one instance can be shared by any number of
 * callers and threads. It is public and not final, so a subclass can override only the callbacks
 * it needs and inherit empty bodies for the rest. The first 99 overrides have descriptive names,
 * and the other 389 run from onMessage100 to onMessage488 with no gaps.
 */
package com.zendevo.cloudipc.handler;

import android.os.Message;

// Implements every HandlerCallback method as a no-op.
public class EmptyMessageHandler implements HandlerCallback {
    /**
     * The body never dereferences message, so a null argument is accepted here without an
     * exception, as it is in every other override. A subclass that replaces a body takes on its
     * own null check.
     */
    @Override
    public void onLoginFail(Message message) {

    }

    /**
     * Login outcomes are split over separate methods, from onLoginFail through onLoginNoPermission
     * here and onLoginUidError to onLoginError further down. A subclass that must react to every
     * login failure has to override each of them, because any it skips stays empty.
     */
    @Override
    public void onLoginUserOrPwdError(Message message) {

    }

    @Override
    public void onLoginTimeout(Message message) {

    }

    @Override
    public void onLoginRefused(Message message) {

    }

    @Override
    public void onLoginCameraOffline(Message message) {

    }

    @Override
    public void onLoginExceedMaxUser(Message message) {

    }

    /**
     * Nothing is passed on from this body, so code that depends on learning of a successful login
     * must override this method. The base class gives no signal of its own.
     */
    @Override
    public void onLoginSuccess(Message message) {

    }

    @Override
    public void onLoginNoPermission(Message message) {

    }

    /**
     * The success and fail variants of the combined username-and-password change are separate
     * overrides. Replacing only one leaves the other dropping its message.
     */
    @Override
    public void onChangeUsernameAndPwdTogetherSuccess(Message message) {

    }

    @Override
    public void onChangeUsernameAndPwdTogetherFail(Message message) {

    }

    /**
     * Record start and stop come through two independent methods. A subclass that tracks recording
     * state should override both, or it will miss one side of each transition.
     */
    @Override
    public void onRecordStarted(Message message) {

    }

    @Override
    public void onRecordStopped(Message message) {

    }

    /**
     * onStreamStopped and onStreamReady form another pair in which neither calls the other, so
     * overriding one gives no behaviour to the other.
     */
    @Override
    public void onStreamStopped(Message message) {

    }

    @Override
    public void onStreamReady(Message message) {

    }

    /**
     * The talk hooks here cover start, start failure, stop and mode change, and onTalkModeFailed
     * and onTalkStopFailed are declared further down. Handling every talk error therefore means
     * overriding those later two as well.
     */
    @Override
    public void onTalkStarted(Message message) {

    }

    @Override
    public void onTalkStartFailed(Message message) {

    }

    @Override
    public void onTalkStopped(Message message) {

    }

    @Override
    public void onTalkModeChanged(Message message) {

    }

    @Override
    public void onClaritySetFailed(Message message) {

    }

    @Override
    public void onClaritySetSucceeded(Message message) {

    }

    /**
     * Audio start and stop each have their own failure method, four overrides in all. A subclass
     * that overrides only onAudioStarted is not told when onAudioStartFailed is called.
     */
    @Override
    public void onAudioStarted(Message message) {

    }

    @Override
    public void onAudioStartFailed(Message message) {

    }

    @Override
    public void onAudioStopped(Message message) {

    }

    @Override
    public void onAudioStopFailed(Message message) {

    }

    /**
     * onOpenVideoFailed and onVideoOpened are independent empty bodies. Code that waits on either
     * outcome must override both, or it only ever learns of one.
     */
    @Override
    public void onOpenVideoFailed(Message message) {

    }

    @Override
    public void onVideoOpened(Message message) {

    }

    /**
     * Mirror and flip each have a toggled and a toggle-failed method, and onMirrorStateUpdated and
     * onFlipStateUpdated come later as further distinct hooks. Overriding the toggled method alone
     * does not capture a state update that arrives through the other method.
     */
    @Override
    public void onMirrorToggled(Message message) {

    }

    @Override
    public void onMirrorToggleFailed(Message message) {

    }

    @Override
    public void onFlipToggled(Message message) {

    }

    @Override
    public void onFlipToggleFailed(Message message) {

    }

    /**
     * Preset handling is spread over onPresetPointResult and onAddPresetPointFailed here, and
     * onPresetCommandHandled and onPresetIndexUpdated later. None of them calls another, so each
     * must be overridden on its own.
     */
    @Override
    public void onPresetPointResult(Message message) {

    }

    @Override
    public void onAddPresetPointFailed(Message message) {

    }

    /**
     * onMusicStateChanged pairs with onMusicStateFailed, which is declared near the end of the
     * named methods rather than beside it.
     */
    @Override
    public void onMusicStateChanged(Message message) {

    }

    /**
     * Volume has two set-failure hooks, onVolumeSetFailed and onVolumeSetFailedToast, and a
     * get-failure hook, onVolumeGetFailed, further down. Overriding one leaves the others empty,
     * so a subclass must pick each one it wants.
     */
    @Override
    public void onVolumeSetFailed(Message message) {

    }

    @Override
    public void onVolumeSetSucceeded(Message message) {

    }

    @Override
    public void onVolumeGetSucceeded(Message message) {

    }

    @Override
    public void onVolumeSetFailedToast(Message message) {

    }

    /**
     * onResolutionParsed has its failure counterpart, onResolutionParseFailed, declared later
     * among the remaining failure hooks.
     */
    @Override
    public void onResolutionParsed(Message message) {

    }

    /**
     * Resume and pause are separate hooks. The class has no fields, so neither body records a
     * paused flag, and any playback state must be kept by a subclass.
     */
    @Override
    public void onPlaybackResumed(Message message) {

    }

    @Override
    public void onPlaybackPaused(Message message) {

    }

    /**
     * The nine methods from onInfraredOpenFailed to onInfraredModeAuto, plus
     * onInfraredStateReceived later, are all independent. onNightVisionOpenFailed is a different
     * method from onInfraredOpenFailed, so overriding one does not cover the other.
     */
    @Override
    public void onInfraredOpenFailed(Message message) {

    }

    @Override
    public void onNightVisionOpenFailed(Message message) {

    }

    @Override
    public void onInfraredCloseFailed(Message message) {

    }

    @Override
    public void onInfraredOn(Message message) {

    }

    @Override
    public void onInfraredAutoSet(Message message) {

    }

    @Override
    public void onInfraredRestore(Message message) {

    }

    @Override
    public void onInfraredOff(Message message) {

    }

    @Override
    public void onInfraredScheduled(Message message) {

    }

    @Override
    public void onInfraredModeAuto(Message message) {

    }

    /**
     * onSnapSucceeded, onSnapFinished and onSnapSucceededToast are three independent hooks. A
     * subclass that overrides only onSnapSucceeded still drops the messages sent to the other two.
     */
    @Override
    public void onSnapSucceeded(Message message) {

    }

    @Override
    public void onSnapFinished(Message message) {

    }

    @Override
    public void onSnapSucceededToast(Message message) {

    }

    /**
     * onRefreshRequested and onReconnectRequested take no action by default, so nothing is
     * refreshed or reconnected unless a subclass acts on them.
     */
    @Override
    public void onRefreshRequested(Message message) {

    }

    @Override
    public void onReconnectRequested(Message message) {

    }

    /**
     * These three hooks discard whatever data message carries. Nothing here keeps a reference to
     * message, so an override that needs the payload later should copy it during the call in case
     * the caller reuses the object.
     */
    @Override
    public void onDevInfoReceived(Message message) {

    }

    @Override
    public void onProductInfoReceived(Message message) {

    }

    @Override
    public void onDevStateReceived(Message message) {

    }

    /**
     * These failure hooks complete pairs declared earlier. onVolumeGetFailed matches
     * onVolumeGetSucceeded, onTalkModeFailed matches onTalkModeChanged, and onTalkStopFailed
     * matches onTalkStopped.
     */
    @Override
    public void onVolumeGetFailed(Message message) {

    }

    @Override
    public void onTalkModeFailed(Message message) {

    }

    @Override
    public void onTalkStopFailed(Message message) {

    }

    /**
     * onStreamTypeSetSucceeded and onStreamTypeSetFailed are a matched pair, and this class has no
     * other stream-type hook.
     */
    @Override
    public void onStreamTypeSetSucceeded(Message message) {

    }

    @Override
    public void onStreamTypeSetFailed(Message message) {

    }

    @Override
    public void onResolutionParseFailed(Message message) {

    }

    @Override
    public void onMusicStateFailed(Message message) {

    }

    /**
     * The tour, cruise and preset command hooks and the two index hooks after them are five
     * separate methods. Overriding onCruiseCommandHandled alone leaves onCruiseIndexUpdated empty.
     */
    @Override
    public void onTourCommandHandled(Message message) {

    }

    @Override
    public void onCruiseCommandHandled(Message message) {

    }

    @Override
    public void onPresetCommandHandled(Message message) {

    }

    @Override
    public void onPresetIndexUpdated(Message message) {

    }

    @Override
    public void onCruiseIndexUpdated(Message message) {

    }

    @Override
    public void onMirrorStateUpdated(Message message) {

    }

    @Override
    public void onFlipStateUpdated(Message message) {

    }

    /**
     * The body passes the message nowhere, so any forwarding must be done by an override.
     */
    @Override
    public void onDataForwarded(Message message) {

    }

    @Override
    public void onInfraredStateReceived(Message message) {

    }

    @Override
    public void onNeedUpdate(Message message) {

    }

    /**
     * onUnknown and onUnreachable are empty like the rest, so any message sent to them is dropped
     * without logging. A subclass that wants to notice unexpected messages must override them.
     */
    @Override
    public void onUnknown(Message message) {

    }

    @Override
    public void onUnreachable(Message message) {

    }

    /**
     * Activation success and failure are independent hooks with no shared fallback, so each
     * outcome must be overridden separately.
     */
    @Override
    public void onActivateSuccess(Message message) {

    }

    @Override
    public void onActivateFail(Message message) {

    }

    /**
     * onLoginUidError, onLoginCanceled and onLoginError extend the login group above. They are not
     * reached through onLoginFail, whose body is empty, so a subclass handling login failures
     * should override these too.
     */
    @Override
    public void onLoginUidError(Message message) {

    }

    @Override
    public void onLoginCanceled(Message message) {

    }

    @Override
    public void onLoginError(Message message) {

    }

    /**
     * Each Wifi and cloud configuration step below has its own success and Fail method, and no
     * method here falls back to another. An override of only the success side leaves failures
     * unreported.
     */
    @Override
    public void onGetWifiConfigFail(Message message) {

    }

    @Override
    public void onGetWifiConfigSuccess(Message message) {

    }

    /**
     * onAddDeviceSuccess, onBindDeviceSuccess and onDeviceInfoReady have no matching failure
     * methods in this class.
     */
    @Override
    public void onAddDeviceSuccess(Message message) {

    }

    @Override
    public void onBindDeviceSuccess(Message message) {

    }

    @Override
    public void onDeviceInfoReady(Message message) {

    }

    @Override
    public void onOemCodeError(Message message) {

    }

    /**
     * Discovery success and fail are separate, and neither supplies a default result, so a
     * subclass waiting on discovery must override both to learn its outcome.
     */
    @Override
    public void onDiscoverySuccess(Message message) {

    }

    @Override
    public void onDiscoveryFail(Message message) {

    }

    /**
     * Getting and setting the cloud configuration each have a Succ and a Fail override, four in
     * all, each independent of the others.
     */
    @Override
    public void onGetCloudConfigSucc(Message message) {

    }

    @Override
    public void onGetCloudConfigFail(Message message) {

    }

    @Override
    public void onSetCloudConfigSucc(Message message) {

    }

    @Override
    public void onSetCloudConfigFail(Message message) {

    }

    /**
     * The SD card record path, Dropbox token and Wifi setters below follow the same pattern, with
     * one override per outcome and none delegating to another.
     */
    @Override
    public void onSetSDCardRecordPathSucc(Message message) {

    }

    @Override
    public void onSetSDCardRecordPathFail(Message message) {

    }

    @Override
    public void onSetDropboxTokenSucc(Message message) {

    }

    @Override
    public void onSetDropboxTokenFail(Message message) {

    }

    @Override
    public void onSetWifiSuccess(Message message) {

    }

    @Override
    public void onSetWifiFail(Message message) {

    }

    @Override
    public void onMessage100(Message message) {

    }

    @Override
    public void onMessage101(Message message) {

    }

    @Override
    public void onMessage102(Message message) {

    }

    @Override
    public void onMessage103(Message message) {

    }

    @Override
    public void onMessage104(Message message) {

    }

    @Override
    public void onMessage105(Message message) {

    }

    @Override
    public void onMessage106(Message message) {

    }

    @Override
    public void onMessage107(Message message) {

    }

    @Override
    public void onMessage108(Message message) {

    }

    @Override
    public void onMessage109(Message message) {

    }

    @Override
    public void onMessage110(Message message) {

    }

    @Override
    public void onMessage111(Message message) {

    }

    @Override
    public void onMessage112(Message message) {

    }

    @Override
    public void onMessage113(Message message) {

    }

    @Override
    public void onMessage114(Message message) {

    }

    @Override
    public void onMessage115(Message message) {

    }

    @Override
    public void onMessage116(Message message) {

    }

    @Override
    public void onMessage117(Message message) {

    }

    @Override
    public void onMessage118(Message message) {

    }

    @Override
    public void onMessage119(Message message) {

    }

    @Override
    public void onMessage120(Message message) {

    }

    @Override
    public void onMessage121(Message message) {

    }

    @Override
    public void onMessage122(Message message) {

    }

    @Override
    public void onMessage123(Message message) {

    }

    @Override
    public void onMessage124(Message message) {

    }

    @Override
    public void onMessage125(Message message) {

    }

    @Override
    public void onMessage126(Message message) {

    }

    @Override
    public void onMessage127(Message message) {

    }

    @Override
    public void onMessage128(Message message) {

    }

    @Override
    public void onMessage129(Message message) {

    }

    @Override
    public void onMessage130(Message message) {

    }

    @Override
    public void onMessage131(Message message) {

    }

    @Override
    public void onMessage132(Message message) {

    }

    @Override
    public void onMessage133(Message message) {

    }

    @Override
    public void onMessage134(Message message) {

    }

    @Override
    public void onMessage135(Message message) {

    }

    @Override
    public void onMessage136(Message message) {

    }

    @Override
    public void onMessage137(Message message) {

    }

    @Override
    public void onMessage138(Message message) {

    }

    @Override
    public void onMessage139(Message message) {

    }

    @Override
    public void onMessage140(Message message) {

    }

    @Override
    public void onMessage141(Message message) {

    }

    @Override
    public void onMessage142(Message message) {

    }

    @Override
    public void onMessage143(Message message) {

    }

    @Override
    public void onMessage144(Message message) {

    }

    @Override
    public void onMessage145(Message message) {

    }

    @Override
    public void onMessage146(Message message) {

    }

    @Override
    public void onMessage147(Message message) {

    }

    @Override
    public void onMessage148(Message message) {

    }

    @Override
    public void onMessage149(Message message) {

    }

    @Override
    public void onMessage150(Message message) {

    }

    @Override
    public void onMessage151(Message message) {

    }

    @Override
    public void onMessage152(Message message) {

    }

    @Override
    public void onMessage153(Message message) {

    }

    @Override
    public void onMessage154(Message message) {

    }

    @Override
    public void onMessage155(Message message) {

    }

    @Override
    public void onMessage156(Message message) {

    }

    @Override
    public void onMessage157(Message message) {

    }

    @Override
    public void onMessage158(Message message) {

    }

    @Override
    public void onMessage159(Message message) {

    }

    @Override
    public void onMessage160(Message message) {

    }

    @Override
    public void onMessage161(Message message) {

    }

    @Override
    public void onMessage162(Message message) {

    }

    @Override
    public void onMessage163(Message message) {

    }

    @Override
    public void onMessage164(Message message) {

    }

    @Override
    public void onMessage165(Message message) {

    }

    @Override
    public void onMessage166(Message message) {

    }

    @Override
    public void onMessage167(Message message) {

    }

    @Override
    public void onMessage168(Message message) {

    }

    @Override
    public void onMessage169(Message message) {

    }

    @Override
    public void onMessage170(Message message) {

    }

    @Override
    public void onMessage171(Message message) {

    }

    @Override
    public void onMessage172(Message message) {

    }

    @Override
    public void onMessage173(Message message) {

    }

    @Override
    public void onMessage174(Message message) {

    }

    @Override
    public void onMessage175(Message message) {

    }

    @Override
    public void onMessage176(Message message) {

    }

    @Override
    public void onMessage177(Message message) {

    }

    @Override
    public void onMessage178(Message message) {

    }

    @Override
    public void onMessage179(Message message) {

    }

    @Override
    public void onMessage180(Message message) {

    }

    @Override
    public void onMessage181(Message message) {

    }

    @Override
    public void onMessage182(Message message) {

    }

    @Override
    public void onMessage183(Message message) {

    }

    @Override
    public void onMessage184(Message message) {

    }

    @Override
    public void onMessage185(Message message) {

    }

    @Override
    public void onMessage186(Message message) {

    }

    @Override
    public void onMessage187(Message message) {

    }

    @Override
    public void onMessage188(Message message) {

    }

    @Override
    public void onMessage189(Message message) {

    }

    @Override
    public void onMessage190(Message message) {

    }

    @Override
    public void onMessage191(Message message) {

    }

    @Override
    public void onMessage192(Message message) {

    }

    @Override
    public void onMessage193(Message message) {

    }

    @Override
    public void onMessage194(Message message) {

    }

    @Override
    public void onMessage195(Message message) {

    }

    @Override
    public void onMessage196(Message message) {

    }

    @Override
    public void onMessage197(Message message) {

    }

    @Override
    public void onMessage198(Message message) {

    }

    @Override
    public void onMessage199(Message message) {

    }

    /**
     * Changing any of these bodies changes the behaviour of every subclass that does not override
     * that number, and of every override that calls super.
     */
    @Override
    public void onMessage200(Message message) {

    }

    @Override
    public void onMessage201(Message message) {

    }

    @Override
    public void onMessage202(Message message) {

    }

    @Override
    public void onMessage203(Message message) {

    }

    @Override
    public void onMessage204(Message message) {

    }

    @Override
    public void onMessage205(Message message) {

    }

    @Override
    public void onMessage206(Message message) {

    }

    @Override
    public void onMessage207(Message message) {

    }

    @Override
    public void onMessage208(Message message) {

    }

    @Override
    public void onMessage209(Message message) {

    }

    @Override
    public void onMessage210(Message message) {

    }

    @Override
    public void onMessage211(Message message) {

    }

    @Override
    public void onMessage212(Message message) {

    }

    @Override
    public void onMessage213(Message message) {

    }

    @Override
    public void onMessage214(Message message) {

    }

    @Override
    public void onMessage215(Message message) {

    }

    @Override
    public void onMessage216(Message message) {

    }

    @Override
    public void onMessage217(Message message) {

    }

    @Override
    public void onMessage218(Message message) {

    }

    @Override
    public void onMessage219(Message message) {

    }

    @Override
    public void onMessage220(Message message) {

    }

    @Override
    public void onMessage221(Message message) {

    }

    @Override
    public void onMessage222(Message message) {

    }

    @Override
    public void onMessage223(Message message) {

    }

    @Override
    public void onMessage224(Message message) {

    }

    @Override
    public void onMessage225(Message message) {

    }

    @Override
    public void onMessage226(Message message) {

    }

    @Override
    public void onMessage227(Message message) {

    }

    @Override
    public void onMessage228(Message message) {

    }

    @Override
    public void onMessage229(Message message) {

    }

    @Override
    public void onMessage230(Message message) {

    }

    @Override
    public void onMessage231(Message message) {

    }

    @Override
    public void onMessage232(Message message) {

    }

    @Override
    public void onMessage233(Message message) {

    }

    @Override
    public void onMessage234(Message message) {

    }

    @Override
    public void onMessage235(Message message) {

    }

    @Override
    public void onMessage236(Message message) {

    }

    @Override
    public void onMessage237(Message message) {

    }

    @Override
    public void onMessage238(Message message) {

    }

    @Override
    public void onMessage239(Message message) {

    }

    @Override
    public void onMessage240(Message message) {

    }

    @Override
    public void onMessage241(Message message) {

    }

    @Override
    public void onMessage242(Message message) {

    }

    @Override
    public void onMessage243(Message message) {

    }

    @Override
    public void onMessage244(Message message) {

    }

    @Override
    public void onMessage245(Message message) {

    }

    @Override
    public void onMessage246(Message message) {

    }

    @Override
    public void onMessage247(Message message) {

    }

    @Override
    public void onMessage248(Message message) {

    }

    @Override
    public void onMessage249(Message message) {

    }

    /**
     * The numbered methods take the same android.os.Message parameter as the named ones, so one
     * subclass can mix named and numbered overrides freely.
     */
    @Override
    public void onMessage250(Message message) {

    }

    @Override
    public void onMessage251(Message message) {

    }

    @Override
    public void onMessage252(Message message) {

    }

    @Override
    public void onMessage253(Message message) {

    }

    @Override
    public void onMessage254(Message message) {

    }

    @Override
    public void onMessage255(Message message) {

    }

    @Override
    public void onMessage256(Message message) {

    }

    @Override
    public void onMessage257(Message message) {

    }

    @Override
    public void onMessage258(Message message) {

    }

    @Override
    public void onMessage259(Message message) {

    }

    @Override
    public void onMessage260(Message message) {

    }

    @Override
    public void onMessage261(Message message) {

    }

    @Override
    public void onMessage262(Message message) {

    }

    @Override
    public void onMessage263(Message message) {

    }

    @Override
    public void onMessage264(Message message) {

    }

    @Override
    public void onMessage265(Message message) {

    }

    @Override
    public void onMessage266(Message message) {

    }

    @Override
    public void onMessage267(Message message) {

    }

    @Override
    public void onMessage268(Message message) {

    }

    @Override
    public void onMessage269(Message message) {

    }

    @Override
    public void onMessage270(Message message) {

    }

    @Override
    public void onMessage271(Message message) {

    }

    @Override
    public void onMessage272(Message message) {

    }

    @Override
    public void onMessage273(Message message) {

    }

    @Override
    public void onMessage274(Message message) {

    }

    @Override
    public void onMessage275(Message message) {

    }

    @Override
    public void onMessage276(Message message) {

    }

    @Override
    public void onMessage277(Message message) {

    }

    @Override
    public void onMessage278(Message message) {

    }

    @Override
    public void onMessage279(Message message) {

    }

    @Override
    public void onMessage280(Message message) {

    }

    @Override
    public void onMessage281(Message message) {

    }

    @Override
    public void onMessage282(Message message) {

    }

    @Override
    public void onMessage283(Message message) {

    }

    @Override
    public void onMessage284(Message message) {

    }

    @Override
    public void onMessage285(Message message) {

    }

    @Override
    public void onMessage286(Message message) {

    }

    @Override
    public void onMessage287(Message message) {

    }

    @Override
    public void onMessage288(Message message) {

    }

    @Override
    public void onMessage289(Message message) {

    }

    @Override
    public void onMessage290(Message message) {

    }

    @Override
    public void onMessage291(Message message) {

    }

    @Override
    public void onMessage292(Message message) {

    }

    @Override
    public void onMessage293(Message message) {

    }

    @Override
    public void onMessage294(Message message) {

    }

    @Override
    public void onMessage295(Message message) {

    }

    @Override
    public void onMessage296(Message message) {

    }

    @Override
    public void onMessage297(Message message) {

    }

    @Override
    public void onMessage298(Message message) {

    }

    @Override
    public void onMessage299(Message message) {

    }

    /**
     * Each numbered method only returns, so an override that calls super.onMessage300(message)
     * before or after its own code gets the same result as one that does not. That holds only
     * while these bodies stay empty.
     */
    @Override
    public void onMessage300(Message message) {

    }

    @Override
    public void onMessage301(Message message) {

    }

    @Override
    public void onMessage302(Message message) {

    }

    @Override
    public void onMessage303(Message message) {

    }

    @Override
    public void onMessage304(Message message) {

    }

    @Override
    public void onMessage305(Message message) {

    }

    @Override
    public void onMessage306(Message message) {

    }

    @Override
    public void onMessage307(Message message) {

    }

    @Override
    public void onMessage308(Message message) {

    }

    @Override
    public void onMessage309(Message message) {

    }

    @Override
    public void onMessage310(Message message) {

    }

    @Override
    public void onMessage311(Message message) {

    }

    @Override
    public void onMessage312(Message message) {

    }

    @Override
    public void onMessage313(Message message) {

    }

    @Override
    public void onMessage314(Message message) {

    }

    @Override
    public void onMessage315(Message message) {

    }

    @Override
    public void onMessage316(Message message) {

    }

    @Override
    public void onMessage317(Message message) {

    }

    @Override
    public void onMessage318(Message message) {

    }

    @Override
    public void onMessage319(Message message) {

    }

    @Override
    public void onMessage320(Message message) {

    }

    @Override
    public void onMessage321(Message message) {

    }

    @Override
    public void onMessage322(Message message) {

    }

    @Override
    public void onMessage323(Message message) {

    }

    @Override
    public void onMessage324(Message message) {

    }

    @Override
    public void onMessage325(Message message) {

    }

    @Override
    public void onMessage326(Message message) {

    }

    @Override
    public void onMessage327(Message message) {

    }

    @Override
    public void onMessage328(Message message) {

    }

    @Override
    public void onMessage329(Message message) {

    }

    @Override
    public void onMessage330(Message message) {

    }

    @Override
    public void onMessage331(Message message) {

    }

    @Override
    public void onMessage332(Message message) {

    }

    @Override
    public void onMessage333(Message message) {

    }

    @Override
    public void onMessage334(Message message) {

    }

    @Override
    public void onMessage335(Message message) {

    }

    @Override
    public void onMessage336(Message message) {

    }

    @Override
    public void onMessage337(Message message) {

    }

    @Override
    public void onMessage338(Message message) {

    }

    @Override
    public void onMessage339(Message message) {

    }

    @Override
    public void onMessage340(Message message) {

    }

    @Override
    public void onMessage341(Message message) {

    }

    @Override
    public void onMessage342(Message message) {

    }

    @Override
    public void onMessage343(Message message) {

    }

    @Override
    public void onMessage344(Message message) {

    }

    @Override
    public void onMessage345(Message message) {

    }

    @Override
    public void onMessage346(Message message) {

    }

    @Override
    public void onMessage347(Message message) {

    }

    @Override
    public void onMessage348(Message message) {

    }

    @Override
    public void onMessage349(Message message) {

    }

    /**
     * No body here throws, allocates or blocks, so a caller that invokes several callbacks in a
     * row is never interrupted or delayed by this class.
     */
    @Override
    public void onMessage350(Message message) {

    }

    @Override
    public void onMessage351(Message message) {

    }

    @Override
    public void onMessage352(Message message) {

    }

    @Override
    public void onMessage353(Message message) {

    }

    @Override
    public void onMessage354(Message message) {

    }

    @Override
    public void onMessage355(Message message) {

    }

    @Override
    public void onMessage356(Message message) {

    }

    @Override
    public void onMessage357(Message message) {

    }

    @Override
    public void onMessage358(Message message) {

    }

    @Override
    public void onMessage359(Message message) {

    }

    @Override
    public void onMessage360(Message message) {

    }

    @Override
    public void onMessage361(Message message) {

    }

    @Override
    public void onMessage362(Message message) {

    }

    @Override
    public void onMessage363(Message message) {

    }

    @Override
    public void onMessage364(Message message) {

    }

    @Override
    public void onMessage365(Message message) {

    }

    @Override
    public void onMessage366(Message message) {

    }

    @Override
    public void onMessage367(Message message) {

    }

    @Override
    public void onMessage368(Message message) {

    }

    @Override
    public void onMessage369(Message message) {

    }

    @Override
    public void onMessage370(Message message) {

    }

    @Override
    public void onMessage371(Message message) {

    }

    @Override
    public void onMessage372(Message message) {

    }

    @Override
    public void onMessage373(Message message) {

    }

    @Override
    public void onMessage374(Message message) {

    }

    @Override
    public void onMessage375(Message message) {

    }

    @Override
    public void onMessage376(Message message) {

    }

    @Override
    public void onMessage377(Message message) {

    }

    @Override
    public void onMessage378(Message message) {

    }

    @Override
    public void onMessage379(Message message) {

    }

    @Override
    public void onMessage380(Message message) {

    }

    @Override
    public void onMessage381(Message message) {

    }

    @Override
    public void onMessage382(Message message) {

    }

    @Override
    public void onMessage383(Message message) {

    }

    @Override
    public void onMessage384(Message message) {

    }

    @Override
    public void onMessage385(Message message) {

    }

    @Override
    public void onMessage386(Message message) {

    }

    @Override
    public void onMessage387(Message message) {

    }

    @Override
    public void onMessage388(Message message) {

    }

    @Override
    public void onMessage389(Message message) {

    }

    @Override
    public void onMessage390(Message message) {

    }

    @Override
    public void onMessage391(Message message) {

    }

    @Override
    public void onMessage392(Message message) {

    }

    @Override
    public void onMessage393(Message message) {

    }

    @Override
    public void onMessage394(Message message) {

    }

    @Override
    public void onMessage395(Message message) {

    }

    @Override
    public void onMessage396(Message message) {

    }

    @Override
    public void onMessage397(Message message) {

    }

    @Override
    public void onMessage398(Message message) {

    }

    @Override
    public void onMessage399(Message message) {

    }

    /**
     * No numbered method delegates to a common method in this class, so shared logic added for the
     * numbered hooks would have to be added to each one separately.
     */
    @Override
    public void onMessage400(Message message) {

    }

    @Override
    public void onMessage401(Message message) {

    }

    @Override
    public void onMessage402(Message message) {

    }

    @Override
    public void onMessage403(Message message) {

    }

    @Override
    public void onMessage404(Message message) {

    }

    @Override
    public void onMessage405(Message message) {

    }

    @Override
    public void onMessage406(Message message) {

    }

    @Override
    public void onMessage407(Message message) {

    }

    @Override
    public void onMessage408(Message message) {

    }

    @Override
    public void onMessage409(Message message) {

    }

    @Override
    public void onMessage410(Message message) {

    }

    @Override
    public void onMessage411(Message message) {

    }

    @Override
    public void onMessage412(Message message) {

    }

    @Override
    public void onMessage413(Message message) {

    }

    @Override
    public void onMessage414(Message message) {

    }

    @Override
    public void onMessage415(Message message) {

    }

    @Override
    public void onMessage416(Message message) {

    }

    @Override
    public void onMessage417(Message message) {

    }

    @Override
    public void onMessage418(Message message) {

    }

    @Override
    public void onMessage419(Message message) {

    }

    @Override
    public void onMessage420(Message message) {

    }

    @Override
    public void onMessage421(Message message) {

    }

    @Override
    public void onMessage422(Message message) {

    }

    @Override
    public void onMessage423(Message message) {

    }

    @Override
    public void onMessage424(Message message) {

    }

    @Override
    public void onMessage425(Message message) {

    }

    @Override
    public void onMessage426(Message message) {

    }

    @Override
    public void onMessage427(Message message) {

    }

    @Override
    public void onMessage428(Message message) {

    }

    @Override
    public void onMessage429(Message message) {

    }

    @Override
    public void onMessage430(Message message) {

    }

    @Override
    public void onMessage431(Message message) {

    }

    @Override
    public void onMessage432(Message message) {

    }

    @Override
    public void onMessage433(Message message) {

    }

    @Override
    public void onMessage434(Message message) {

    }

    @Override
    public void onMessage435(Message message) {

    }

    @Override
    public void onMessage436(Message message) {

    }

    @Override
    public void onMessage437(Message message) {

    }

    @Override
    public void onMessage438(Message message) {

    }

    @Override
    public void onMessage439(Message message) {

    }

    @Override
    public void onMessage440(Message message) {

    }

    @Override
    public void onMessage441(Message message) {

    }

    @Override
    public void onMessage442(Message message) {

    }

    @Override
    public void onMessage443(Message message) {

    }

    @Override
    public void onMessage444(Message message) {

    }

    @Override
    public void onMessage445(Message message) {

    }

    @Override
    public void onMessage446(Message message) {

    }

    @Override
    public void onMessage447(Message message) {

    }

    @Override
    public void onMessage448(Message message) {

    }

    @Override
    public void onMessage449(Message message) {

    }

    /**
     * Like the named hooks, these bodies keep no reference to message after returning, so the
     * caller keeps full ownership of the object once the call ends.
     */
    @Override
    public void onMessage450(Message message) {

    }

    @Override
    public void onMessage451(Message message) {

    }

    @Override
    public void onMessage452(Message message) {

    }

    @Override
    public void onMessage453(Message message) {

    }

    @Override
    public void onMessage454(Message message) {

    }

    @Override
    public void onMessage455(Message message) {

    }

    @Override
    public void onMessage456(Message message) {

    }

    @Override
    public void onMessage457(Message message) {

    }

    @Override
    public void onMessage458(Message message) {

    }

    @Override
    public void onMessage459(Message message) {

    }

    @Override
    public void onMessage460(Message message) {

    }

    @Override
    public void onMessage461(Message message) {

    }

    @Override
    public void onMessage462(Message message) {

    }

    @Override
    public void onMessage463(Message message) {

    }

    @Override
    public void onMessage464(Message message) {

    }

    @Override
    public void onMessage465(Message message) {

    }

    @Override
    public void onMessage466(Message message) {

    }

    @Override
    public void onMessage467(Message message) {

    }

    @Override
    public void onMessage468(Message message) {

    }

    @Override
    public void onMessage469(Message message) {

    }

    @Override
    public void onMessage470(Message message) {

    }

    @Override
    public void onMessage471(Message message) {

    }

    @Override
    public void onMessage472(Message message) {

    }

    @Override
    public void onMessage473(Message message) {

    }

    @Override
    public void onMessage474(Message message) {

    }

    @Override
    public void onMessage475(Message message) {

    }

    @Override
    public void onMessage476(Message message) {

    }

    @Override
    public void onMessage477(Message message) {

    }

    @Override
    public void onMessage478(Message message) {

    }

    @Override
    public void onMessage479(Message message) {

    }

    @Override
    public void onMessage480(Message message) {

    }

    @Override
    public void onMessage481(Message message) {

    }

    @Override
    public void onMessage482(Message message) {

    }

    @Override
    public void onMessage483(Message message) {

    }

    @Override
    public void onMessage484(Message message) {

    }

    @Override
    public void onMessage485(Message message) {

    }

    @Override
    public void onMessage486(Message message) {

    }

    @Override
    public void onMessage487(Message message) {

    }

    @Override
    public void onMessage488(Message message) {

    }

}
