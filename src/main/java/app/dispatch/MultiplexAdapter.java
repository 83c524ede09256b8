/*
 * A single callback class whose integer kind, fixed at construction, picks which behaviour each
 * interface method runs, with the two stored objects as that behaviour's inputs. It carries
 * event-store work (batch loading with metadata, deletion, loss recording), camera and GL setup
 * steps, capture-surface checks, token-listener registration with refresh scheduling, component
 * creation inside trace sections, and thin forwards to Sentry, Flutter and Firebase helpers.
 * Nothing is mutable except what the callbacks touch on the objects they are given. Each method
 * reads first and second under its own casts, so the kind must match the method that will be
 * called.
 */
package app.dispatch;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.os.Trace;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.CommonRegistrarValues;
import com.google.firebase.auth.FirebaseAuth;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.firebase.database.FirebaseDatabaseFlutterApi;
import io.sentry.IScope;
import io.sentry.ITransaction;
import io.sentry.Scope;
import io.sentry.ScopeCallback;
import io.sentry.android.core.internal.gestures.GestureScopes;
import io.sentry.android.core.internal.gestures.SentryGestureListener;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.jvm.functions.Function1;

import net.garlanor.authenticator.MainActivity;

import appcore.AppHandle;
import authinternal.AuthProvider;
import authinternal.RefreshScheduler;
import authinternal.TokenRefreshState;
import authlistener.ExecutorTokenListener;
import authstate.AuthStateCallback;
import builders.TargetBuilder;
import camera.CameraInitializer;
import camera.InitTask;
import camera.MeteringAction;
import camera.OutputSettings;
import camera.OutputSurface;
import camera.ReaderImageSource;
import camera.RendererConfig;
import camera.SurfaceOrder;
import androidx.collection.ArrayMap;
import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;
import completer.ResultListener;
import components.ComponentDefinition;
import components.ComponentLookup;
import components.ComponentProvider;
import deferred.ListenerInterface;
import deferred.ResultWrapper;
import eventstore.DatabaseFunction;
import eventstore.EventDatabase;
import eventstore.MetadataEntry;
import eventstore.StoreConfig;
import eventstore.StoredEvent;
import futures.FutureFactory;
import futures.ImmediateFuture;
import futures.ListenerAdapter;
import glpipeline.GlPipeline;
import glpipeline.RendererState;
import glutil.GlChecks;
import glutil.InputFormat;
import glvideo.VideoGlPipeline;
import imagereader.QueuedImageReader;
import imaging.ClosedSurfaceError;
import imaging.ImageListener;
import imaging.ImageReaderHandle;
import imaging.SurfaceHandle;
import keysets.KeyHandle;
import libversion.VersionEntry;
import logging.CameraLogger;
import metrics.LossReason;
import primitives.ParameterSource;
import primitives.PrimitiveBuilder;
import priority.EventPriority;
import sync.MessageSink;
import transport.EventRecord;
import transport.TransportTarget;
import upload.EventUploader;
import versions.VersionSource;

/**
 * Shared callback implementation; {@code kind} selects which behaviour a given instance performs.
 */
public final class MultiplexAdapter implements ListenerAdapter, ResultListener, OnCompleteListener, Continuation, MessageSink,
        DatabaseFunction, ListenerInterface,
        BasicMessageChannel.Reply,
        Scope.IWithTransaction, ScopeCallback, ImageListener, MethodChannel.MethodCallHandler, ComponentProvider {
    /**
     * Selects the branch in methods that switch on it; methods that do not switch ignore it and
     * assume first and second have the types they cast to.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * The caller must pair kind with objects of the types that the intended branch casts to, or a
     * ClassCastException occurs at call time.
     */
    public MultiplexAdapter(final int value, final Object first, final Object second) {
        this.kind = value;
        this.first = first;
        this.second = second;
    }

    /**
     * Kind 21 builds a VersionEntry named by first, with a value read from the context according
     * to the kind of the VersionSource in second. Any other kind runs the provider of the
     * ComponentDefinition in second inside a trace section named by first.
     */
    @Override
    public Object create(final ComponentLookup lookup) {
        switch (this.kind) {
            case 21: {
                final String name = (String) this.first;
                final VersionSource source = (VersionSource) this.second;
                final Context context = (Context) lookup.get(Context.class);
                String version;
                // Kind 15 gives the target SDK, 16 the minimum SDK, 17 a form-factor word, and any
                // other kind an installer-derived string. Each falls back to an empty string when
                // the source is unavailable.
                switch (source.kind) {
                    case 15: {
                        final ApplicationInfo applicationInfo = context.getApplicationInfo();
                        if (applicationInfo != null) {
                            version = String.valueOf(applicationInfo.targetSdkVersion);
                            break;
                        }
                        version = "";
                        break;
                    }
                    case 16: {
                        final ApplicationInfo applicationInfo = context.getApplicationInfo();
                        if (applicationInfo != null) {
                            version = String.valueOf(applicationInfo.minSdkVersion);
                            break;
                        }
                        version = "";
                        break;
                    }
                    // Features are tested in order, so a device reporting both television and
                    // watch yields "tv". A phone reporting none of the four yields "".
                    case 17:
                        if (context.getPackageManager().hasSystemFeature("android.hardware.type.television")) {
                            version = "tv";
                            break;
                        }
                        if (context.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
                            version = "watch";
                            break;
                        }
                        if (context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {
                            version = "auto";
                            break;
                        }
                        if (context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) {
                            version = "embedded";
                            break;
                        }
                        version = "";
                        break;
                    default: {
                        // A null result, for example when no installer is recorded, leads to an
                        // empty version rather than passing null on.
                        final String installerPackageName = context.getPackageManager()
                                .getInstallerPackageName(context.getPackageName());
                        if (installerPackageName != null) {
                            version = CommonRegistrarValues.a(installerPackageName);
                            break;
                        }
                        version = "";
                        break;
                    }
                }
                return new VersionEntry(name, version);
            }
            default: {
                final String sectionName = (String) this.first;
                final ComponentDefinition definition = (ComponentDefinition) this.second;
                // The finally block ends the trace section even when the provider throws, keeping
                // begin and end calls paired on this thread.
                try {
                    Trace.beginSection(sectionName);
                    return definition.provider.create(lookup);
                } finally {
                    Trace.endSection();
                }
            }
        }
    }

    @Override
    public void accept(final ITransaction iTransaction) {
        final SentryGestureListener sentryGestureListener = (SentryGestureListener) this.first;
        GestureScopes.d(((IScope) this.second), iTransaction,
                sentryGestureListener);
    }

    /**
     * Kind 0 chains a session open after a surface release. Any other kind validates the list of
     * surfaces obtained for a capture session and returns either it or a failed future.
     */
    @Override
    public ListenableFuture apply(final Object o) {
        switch (this.kind) {
            case 0: {
                final SessionController controller = (SessionController) this.first;
                final SurfaceHandle surface = (OutputSurface) this.second;
                // The controller is prepared and the surface released before the open future is
                // requested, so the session opens after both steps.
                controller.prepare();
                surface.release();
                return controller.openFuture();
            }
            default: {
                final CaptureSessionBase session = (CaptureSessionBase) this.first;
                final ArrayList surfaces = (ArrayList) this.second;
                final List list = (List) o;
                CameraLogger.debug("SyncCaptureSessionBase", "[" + session + "] getSurface done with results: " + list);
                ImmediateFuture future;
                // An empty list fails with IllegalArgumentException, because a session cannot open
                // without surfaces.
                if (list.isEmpty()) {
                    final IllegalArgumentException error = new IllegalArgumentException("Unable to open capture session without surfaces");
                    future = new ImmediateFuture(error, 1);
                } else if (list.contains(null)) {
                    final ClosedSurfaceError error = new ClosedSurfaceError("Surface closed", (SurfaceHandle) surfaces.get(list.indexOf(null)));
                    future = new ImmediateFuture(error, 1);
                } else {
                    future = FutureFactory.succeeded(list);
                }
                return future;
            }
        }
    }

    @Override
    public void bindTo(final ImageReaderHandle imageReaderHandle) {
        switch (this.kind) {
            case 15: {
                final ReaderImageSource source = (ReaderImageSource) this.first;
                ((ImageListener) this.second).bindTo(source);
                return;
            }
            default: {
                final QueuedImageReader reader = (QueuedImageReader) this.first;
                ((ImageListener) this.second).bindTo(reader);
                return;
            }
        }
    }

    @Override
    public Object flush() {
        switch (this.kind) {
            case 5: {
                final EventUploader uploader = (EventUploader) this.first;
                final Iterable ids = (Iterable) this.second;
                final EventDatabase eventDatabase = (EventDatabase) uploader.repository;
                // The delete is skipped when there are no ids, so no statement with an empty IN
                // list is built or run.
                if (ids.iterator().hasNext()) {
                    final String statement = "DELETE FROM events WHERE _id in " + EventDatabase.inClause(ids);
                    eventDatabase.getDatabase().compileStatement(statement).execute();
                }
                return null;
            }
            default: {
                final EventUploader uploader = (EventUploader) this.first;
                // Each entry maps a key to its Integer count. For example, {"k": 3} records a loss
                // of 3 for "k" with reason INVALID_PAYLOD.
                for (Map.Entry entry : (Set<Map.Entry>) ((HashMap) this.second).entrySet()) {
                    final long count = ((Integer) entry.getValue()).intValue();
                    final String key = (String) entry.getKey();
                    ((EventDatabase) uploader.lossRecorder).recordLoss(count, LossReason.INVALID_PAYLOD, key);
                }
                return null;
            }
        }
    }

    @Override
    public void registerListener(final ResultWrapper resultWrapper) {
        switch (this.kind) {
            case 8: {
                ((ListenerInterface) this.first).registerListener(resultWrapper);
                ((ListenerInterface) this.second).registerListener(resultWrapper);
                return;
            }
            default: {
                final ExecutorService executor = (ExecutorService) this.first;
                final AuthStateCallback callback = (AuthStateCallback) this.second;
                final AuthProvider provider = (AuthProvider) resultWrapper.get();
                final ExecutorTokenListener listener = new ExecutorTokenListener(executor, callback);
                final FirebaseAuth auth = (FirebaseAuth) provider;
                auth.d.add(listener);
                TokenRefreshState refreshState;
                // The refresh state is created lazily under the auth lock, so concurrent
                // registrations share one instance.
                synchronized (auth) {
                    if (auth.x == null) {
                        final AppHandle app = auth.a;
                        com.google.android.gms.common.internal.h0_2.g(app);
                        auth.x = new TokenRefreshState(app);
                    }
                    refreshState = auth.x;
                }
                // The size after this listener is added is compared with the previously stored
                // count. Going from 0 to 1 schedules a refresh unless the app is backgrounded;
                // reaching 0 from a nonzero count removes the pending refresh runnable.
                final int size = auth.d.size();
                if (size > 0 && refreshState.listenerCount == 0) {
                    refreshState.listenerCount = size;
                    if (refreshState.listenerCount > 0 && !refreshState.backgrounded) {
                        refreshState.scheduler.schedule();
                    }
                } else if (size == 0 && refreshState.listenerCount != 0) {
                    final RefreshScheduler scheduler = refreshState.scheduler;
                    scheduler.handler.removeCallbacks(scheduler.refreshRunnable);
                }
                // The count is stored in every path, so the next registration compares against the
                // current size.
                refreshState.listenerCount = size;
                return;
            }
        }
    }

    /**
     * Builds a primitive from the key handle's key data and the parameters from the source in
     * second; GeneralSecurityException from the builder propagates.
     */
    public Object decrypt(final KeyHandle keyHandle) throws GeneralSecurityException {
        final PrimitiveBuilder primitiveBuilder = (PrimitiveBuilder) this.first;
        final ParameterSource parameterSource = (ParameterSource) this.second;
        return primitiveBuilder.build(keyHandle.getKeyData(), parameterSource.getParameters());
    }

    /**
     * Picks the renderer input format from the output settings and applies it only when it
     * changes.
     */
    public void applyConfig(final OutputSettings settings) {
        final GlPipeline pipeline = (GlPipeline) this.first;
        final SurfaceOrder order = (SurfaceOrder) this.second;
        InputFormat format = InputFormat.DEFAULT;
        // YUV is used only when the surface range is HDR and the settings prefer YUV; every other
        // combination keeps the default format.
        if (order.range.isHdr() && settings.yuvPreferred) {
            format = InputFormat.YUV;
        }
        final RendererState renderer = pipeline.renderer;
        // Both checks run before any renderer state is touched, so a renderer that is not
        // initialised, or a call from a thread other than the GL thread, fails before any change
        // is made.
        GlChecks.checkInitState(renderer.initState, true);
        GlChecks.checkGlThread(renderer.glThread);
        // The current program is re-applied only on a real change, so repeated calls with the same
        // format do no GL work.
        if (renderer.inputFormat != format) {
            renderer.inputFormat = format;
            renderer.useProgram(renderer.currentProgram);
        }
    }

    @Override
    public Object initialize(final Completer resultHandle) {
        switch (this.kind) {
            case 1: {
                final FocusController controller = (FocusController) this.first;
                final MeteringAction action = (MeteringAction) this.second;
                controller.executor.execute(new androidx.fragment.app.d_2(controller, resultHandle, action, 2));
                return "startFocusAndMetering";
            }
            case 14: {
                final CameraInitializer initializer = (CameraInitializer) this.first;
                final Context context = (Context) this.second;
                final Executor executor = initializer.executor;
                // The start time is captured before queuing, so the init task can measure time
                // from this call, including time spent waiting in the executor.
                final long elapsedRealtime = SystemClock.elapsedRealtime();
                executor.execute(new InitTask(initializer, context, executor, 1, resultHandle, elapsedRealtime));
                return "CameraX initInternal";
            }
            case 16: {
                final SurfaceOrder order = (SurfaceOrder) this.first;
                ((AtomicReference) this.second).set(resultHandle);
                return "SurfaceRequest-surface-recreation(" + order.hashCode() + ")";
            }
            case 23: {
                final GlPipeline pipeline = (GlPipeline) this.first;
                final RendererConfig config = (RendererConfig) this.second;
                Map map = Collections.EMPTY_MAP;
                // The setup runs through the pipeline's submit with a callback that does nothing;
                // kind 25, set by the video constructor, takes the same path in the default
                // branch.
                pipeline.submit(new androidx.fragment.app.d_2(pipeline, config, resultHandle), new NoopCallback(0));
                return "Init GlRenderer";
            }
            default: {
                final VideoGlPipeline pipeline = (VideoGlPipeline) this.first;
                final RendererConfig config = (RendererConfig) this.second;
                Map map = Collections.EMPTY_MAP;
                pipeline.submit(new androidx.fragment.app.d_2(pipeline, config, resultHandle), new NoopCallback(0));
                return "Init GlRenderer";
            }
        }
    }

    @Override
    public void onComplete(final Task task) {
        ((com.google.firebase.messaging.g_2) this.first).a((Intent) this.second);
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        MainActivity.onChannelCall(((MainActivity) this.first), ((FlutterEngine) this.second), methodCall, result);
    }

    @Override
    public void reply(final Object o) {
        FirebaseDatabaseFlutterApi.a(((Function1) this.first), ((String) this.second), o);
    }

    @Override
    public void run(final IScope iScope) {
        final SentryGestureListener sentryGestureListener = (SentryGestureListener) this.first;
        GestureScopes.a(iScope, ((ITransaction) this.second), sentryGestureListener);
    }

    @Override
    public Object then(final Task task) {
        final com.google.firebase.messaging.j_2 requests = (com.google.firebase.messaging.j_2) this.first;
        final String key = (String) this.second;
        synchronized (requests) {
            ((ArrayMap) requests.b).remove(key);
            return task;
        }
    }

    /**
     * Fixes kind 23, the GL renderer init branch of initialize.
     */
    public MultiplexAdapter(final GlPipeline pipeline, final RendererConfig config) {
        this.kind = 23;
        Map map = Collections.EMPTY_MAP;
        this.first = pipeline;
        this.second = config;
    }

    /**
     * Fixes kind 25, which initialize handles in its default branch for the video pipeline.
     */
    public MultiplexAdapter(final VideoGlPipeline pipeline, final RendererConfig config) {
        this.kind = 25;
        Map map = Collections.EMPTY_MAP;
        this.first = pipeline;
        this.second = config;
    }

    @Override
    public Object applyTo(Object o) {
        final EventDatabase eventDatabase = (EventDatabase) this.first;
        final TransportTarget target = (TransportTarget) this.second;
        final SQLiteDatabase database = (SQLiteDatabase) o;
        final StoreConfig config = eventDatabase.config;
        final ArrayList list = eventDatabase.loadEvents(database, target, config.maxBatchSize);
        // Fill the remaining batch room with events of the other priorities.
        for (EventPriority priority : EventPriority.values()) {
            if (priority != target.priority) {
                final int remaining = config.maxBatchSize - list.size();
                if (remaining <= 0) {
                    break;
                }
                final TargetBuilder targetBuilder = TransportTarget.builder();
                targetBuilder.setBackendName(target.backendName);
                if (priority == null) {
                    throw new NullPointerException("Null priority");
                }
                // Only the priority differs from the original target; the backend name and extras
                // are copied, so fill-in events go to the same destination.
                targetBuilder.priority = priority;
                targetBuilder.extras = target.extras;
                list.addAll(eventDatabase.loadEvents(database, targetBuilder.build(), remaining));
            }
        }
        final HashMap map = new HashMap<>();
        // For ids 4, 7 and 9 this builds "event_id IN (4,7,9)"; the comma is skipped after the
        // last id.
        final StringBuilder builder = new StringBuilder("event_id IN (");
        for (int i = 0; i < list.size(); i++) {
            builder.append(((StoredEvent) list.get(i)).id);
            if (i < list.size() - 1) {
                builder.append(',');
            }
        }
        final StringBuilder selection = builder.append(')');
        final Cursor cursor = database.query("event_metadata", new String[]{"event_id", "name", "value"}, selection.toString(),
                null, null, null, null);
        try {
            // Metadata rows are grouped by event id into sets, so a repeated name and value pair
            // for the same event collapses to one entry if MetadataEntry defines equality.
            while (cursor.moveToNext()) {
                final long eventId = cursor.getLong(0);
                Set set = (Set) map.get(eventId);
                if (set == null) {
                    set = new HashSet<>();
                    map.put(eventId, set);
                }
                set.add(new MetadataEntry(cursor.getString(1), cursor.getString(2)));
            }
        } finally {
            // The cursor is closed in finally, so a failure while reading rows still releases it.
            cursor.close();
        }
        // Rebuild each loaded event with its stored metadata attached.
        final ListIterator iterator = list.listIterator();
        while (iterator.hasNext()) {
            final StoredEvent storedEvent = (StoredEvent) iterator.next();
            final long eventId = storedEvent.id;
            // Events without metadata rows are left exactly as loaded.
            if (!map.containsKey(eventId)) {
                continue;
            }
            final EventBuilder eventBuilder = storedEvent.record.toBuilder();
            for (MetadataEntry entry : (Set<MetadataEntry>) map.get(eventId)) {
                eventBuilder.addMetadata(entry.name, entry.value);
            }
            final TransportTarget eventTarget = storedEvent.target;
            final EventRecord record = eventBuilder.build();
            // Replacing through the iterator keeps each event in its original position in the
            // list, with the same id and target.
            iterator.set(new StoredEvent(eventId, eventTarget, record));
        }
        return list;
    }
}
