/*
 * A process-wide instance tracks one ReplaySubject per permission that is being asked for. request
 * builds one observable per permission: granted ones emit true at once, missing ones share a
 * pending subject, and only permissions without a subject yet go to ShadowActivity in a single
 * launch. When ShadowActivity reports back, onRequestPermissionsResult answers, completes and
 * drops each matching subject, so a later request asks again. request then waits for every answer
 * and combines them with AND.
 */
package com.calsalio.basic.utils.permissions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.subjects.ReplaySubject;

/**
 * Asks Android for runtime permissions and emits the answer: request(...) emits true when all
 * the permissions are granted. Permissions not yet granted are asked for through
 * {@link ShadowActivity}, which hands the result back to {@link #onRequestPermissionsResult}.
 */
public class RxPermissions {
    private static RxPermissions instance;
    private final Context context;
    private final Map<String, ReplaySubject<Boolean>> subjects = new HashMap<>();

    private RxPermissions(Context context) {
        // The application context is kept so the static instance holds no activity; it is also why
        // the launch below needs NEW_TASK.
        this.context = context.getApplicationContext();
    }

    /**
     * The context of the first call wins; later contexts are ignored.
     */
    public static synchronized RxPermissions getInstance(Context context) {
        if (instance == null) {
            instance = new RxPermissions(context);
        }
        return instance;
    }

    private boolean isGranted(String permission) {
        // Below API 23 permissions are granted at install, so every check passes.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * One emission: true when every permission is granted.
     */
    public Observable<Boolean> request(final String... permissions) {
        // toList waits until every per-permission observable completes, so nothing is emitted
        // before all are answered; e.g. answers true, false give false.
        return requestEach(permissions).toList().map(results -> {
            for (Boolean granted : results) {
                if (!granted) {
                    return false;
                }
            }
            return true;
        });
    }

    /**
     * One emission per permission, in the order given: whether it is granted.
     */
    private synchronized Observable<Boolean> requestEach(String... permissions) {
        List<Observable<Boolean>> list = new ArrayList<>();
        List<String> toAsk = new ArrayList<>();
        for (String permission : permissions) {
            if (isGranted(permission)) {
                list.add(Observable.just(true));
                continue;
            }
            // A permission already pending from an earlier call reuses that subject, so both
            // callers get the same answer and no second dialog opens; ReplaySubject also hands the
            // answer to subscribers that arrive after it was given.
            ReplaySubject<Boolean> subject = subjects.get(permission);
            if (subject == null) {
                subject = ReplaySubject.create();
                subjects.put(permission, subject);
                toAsk.add(permission);
            }
            list.add(subject);
        }
        if (!toAsk.isEmpty()) {
            Intent intent = new Intent(context, ShadowActivity.class);
            intent.putExtra(ShadowActivity.EXTRA_PERMISSIONS, toAsk.toArray(new String[0]));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        // concat subscribes one after another, so results come out in the order the permissions
        // were passed, whatever order the answers arrive in.
        return Observable.concat(Observable.from(list));
    }

    synchronized void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        if (permissions.length == 0) {
            // The request was interrupted: answer every pending permission as not granted.
            for (ReplaySubject<Boolean> pending : subjects.values()) {
                pending.onNext(false);
                pending.onCompleted();
            }
            // Cleared so the next request asks again instead of reusing completed subjects.
            subjects.clear();
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            // remove both fetches and drops the subject; permissions with no pending subject are
            // ignored.
            ReplaySubject<Boolean> subject = subjects.remove(permissions[i]);
            if (subject != null) {
                // A missing grant result counts as not granted.
                subject.onNext(i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED);
                subject.onCompleted();
            }
        }
    }
}
