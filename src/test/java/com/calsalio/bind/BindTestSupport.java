/*
 * Shared helpers for the bind tests. signIn starts StubCloudServer, adds a new user and runs the
 * app's signed login request. It then stores the returned AuthModel in the TokenManager singleton,
 * so later bind requests carry its token. await is the loop that both signIn and the tests use to
 * wait for answers posted to Robolectric's paused main looper.
 */
package com.calsalio.bind;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.http.HeTHttpApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.MD5;
import com.calsalio.stub.CloudStore;
import com.calsalio.stub.StubCloudServer;
import com.google.gson.reflect.TypeToken;

import java.util.function.BooleanSupplier;

/** The bind tests' setup: the stand-in server with a signed-in user, and waiting for answers. */
public final class BindTestSupport {

    /** Starts the stand-in server and signs a new user in through the app's login request. */
    public static CloudStore.User signIn() throws Exception {
        StubCloudServer.start();
        // The nanoTime suffix keeps each call's account distinct within the store shared by all
        // tests.
        CloudStore.User user = StubCloudServer.store().addUser("bind" + System.nanoTime() + "@mail.example", "sleep-well");
        String path = "/v1/account/login";
        // A one-slot holder set from the subscriber lambdas. Either the result or the error fills
        // it.
        final Object[] login = new Object[1];
        new HeTHttpApi().<ApiResult<AuthModel>>post(AppGlobalHost.getHost(), path,
                new HetParamsMerge().add("account", user.account)
                        .add("password", MD5.encrypt4login("sleep-well", AppConstant.APP_SECRET))
                        .setPath(path).isHttps(true).sign(true).timeStamp(true).getParams(),
                new TypeToken<ApiResult<AuthModel>>() {}.getType())
                .subscribe(r -> login[0] = r, e -> login[0] = e);
        await(() -> login[0] != null);
        // If login failed, login[0] holds a Throwable and this cast throws, so the test fails at
        // sign-in rather than later.
        TokenManager.getInstance().setAuthModel(((ApiResult<AuthModel>) login[0]).getData());
        return user;
    }

    /** Runs the main looper until the condition holds (the app's answers arrive there), at most 10 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is absolute, so time spent running callbacks counts toward the 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Idles before sleeping so that work already posted runs at once. The sleep gives
            // background threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle runs anything posted along with the answer that met the condition.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
