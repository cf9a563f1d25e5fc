/*
 * Robolectric tests of the extras module: the UpYun upload policy and signature, an upload refused
 * by a local server, a video upload run end to end, and the Alipay pay flow. The server test
 * points requests at a replacement Server through the paime.server property and clears it
 * afterwards. The video test builds its managers through their Provider constructors and wires
 * their private fields by reflection, with proxies for the authentication and video managers.
 */
package cn.vallatia.extras;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.util.Base64;

import cn.vallatia.extras.alipay.AliPaymentBean;
import cn.vallatia.extras.alipay.impl.AlipayPayment;
import cn.vallatia.extras.cc.UploadListener;
import cn.vallatia.extras.cc.UploadVideoBean;
import cn.vallatia.extras.cc.impl.UploadVideoManager;
import cn.vallatia.extras.upyun.UpYunException;
import cn.vallatia.extras.upyun.UpYunUtils;
import cn.vallatia.extras.upyun.UpyunUploader;
import cn.vallatia.paime.model.authentication.IAuthenticationManager;
import cn.vallatia.paime.model.pay.IPaymentCallback;
import cn.vallatia.paime.model.video.IVideoManager;
import cn.vallatia.paime.support.db.HPDatabaseManager;

import com.alipay.sdk.app.PayTask;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.inject.Provider;

import replacement.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExtrasTest {

    @Test
    public void upyunPolicyIsOneLineBase64JsonAndSignatureItsMd5() throws Exception {
        // These four params must appear in the policy beside save-key, expiration and bucket,
        // seven keys in all.
        HashMap<String, Object> params = new HashMap<>();
        params.put("content-length-range", "1024,4096000");
        params.put("notify-url", "http://203.0.113.10/index.php/api/photos/notify");
        params.put("ext-param", "42");
        params.put("allow-file-type", "jpg,png");
        String policy = UpYunUtils.makePolicy("/photos/{random32}{.suffix}", 1700000600L, "paime", params);

        // The policy must be one line of Base64 whose UTF-8 text is the JSON checked below.
        assertFalse(policy.contains("\n"));
        JSONObject json = new JSONObject(new String(Base64.decode(policy, Base64.DEFAULT), StandardCharsets.UTF_8));
        assertEquals("/photos/{random32}{.suffix}", json.getString("save-key"));
        assertEquals(1700000600L, json.getLong("expiration"));
        assertEquals("paime", json.getString("bucket"));
        assertEquals("1024,4096000", json.getString("content-length-range"));
        assertEquals("http://203.0.113.10/index.php/api/photos/notify", json.getString("notify-url"));
        assertEquals("42", json.getString("ext-param"));
        assertEquals("jpg,png", json.getString("allow-file-type"));
        assertEquals(7, json.length());

        // Computes the expected signature independently: the lowercase hex MD5 of the policy
        // joined to the key with '&'.
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest((policy + "&key").getBytes(StandardCharsets.UTF_8))) {
            md5.append(String.format("%02x", b));
        }
        assertEquals(md5.toString(), UpYunUtils.signature(policy + "&key"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", UpYunUtils.signature(""));
    }

    @Test
    public void upyunRefusesAWrongSignatureWithItsCode() throws Exception {
        // For the length of the test, the paime.server property routes the uploader's requests to
        // this local server.
        Server server = Server.start(0);
        System.setProperty("paime.server", server.baseUrl());
        try {
            File photo = file("a.jpg", 2000);
            // Expiry is ten minutes from now in epoch seconds, so the policy is still valid and
            // only the signature is wrong.
            String policy = UpYunUtils.makePolicy("/t/{random32}{.suffix}", System.currentTimeMillis() / 1000 + 600,
                    Server.BUCKET, new HashMap<String, Object>());
            // Signing with a key other than the form key must make the server answer 401, carried
            // in UpYunException.code; a normal return fails the test.
            UpyunUploader.upload(policy, UpYunUtils.signature(policy + "&not-the-form-key"), Server.BUCKET, photo);
            fail("uploaded with a wrong signature");
        } catch (UpYunException e) {
            assertEquals(401, e.code);
        } finally {
            System.clearProperty("paime.server");
            server.stop();
        }
    }

    @Test
    public void uploadVideoReportsProgressThenSuccess() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // The database manager gets a Provider that always returns the test Application.
        HPDatabaseManager db = create(HPDatabaseManager.class, new Provider<Application>() {
            @Override
            public Application get() {
                return app;
            }
        });
        UploadVideoManager manager = create(UploadVideoManager.class, null);
        // Both fakes write to this one list, so it holds their calls in order across both
        // managers.
        final List<String> notified = Collections.synchronizedList(new ArrayList<String>());
        set(manager, "dbCreator", db);
        set(manager, "authenticationManager", fake(IAuthenticationManager.class, notified));
        set(manager, "videoManager", fake(IVideoManager.class, notified));
        set(db, "uploadVideoManager", manager);
        // The private fields are set first, so the two managers already point at each other when
        // the user's database is opened.
        db.switchDatabase("u1");

        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        // Released by the last status or by any upload error, so the await below ends either way.
        final CountDownLatch done = new CountDownLatch(1);
        manager.addUploadListener(new UploadListener() {
            @Override
            public void handleUploadStatus(UploadVideoBean v, int uploadVideoStatus) {
                events.add("status " + uploadVideoStatus);
                if (uploadVideoStatus == 600) {
                    done.countDown();
                }
            }

            @Override
            public void handleUploadProcess(UploadVideoBean v, int process) {
                events.add("progress " + process);
            }

            @Override
            public void handleUploadException(UploadVideoBean v, int errorCode, int status) {
                events.add("error " + errorCode);
                done.countDown();
            }
        });
        // A 100 KB file of zeros with "7" as the second argument, which comes back in the finish
        // notice below; the bean is stored before the upload starts.
        UploadVideoBean bean = manager.createUploadVideoBean(file("v.mp4", 100 * 1024).getPath(), "7");
        manager.createOrUpdateUploadVideo(bean);
        manager.uploadVideo(bean);

        // Waits up to ten seconds; the events must then run status 100, status 200, at least one
        // progress, progress 100, and end with exactly status 400 and status 600.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("status 100", events.get(0));
        assertEquals("status 200", events.get(1));
        assertTrue(events.get(2).startsWith("progress "));
        int end = events.indexOf("progress 100");
        assertTrue(end > 2);
        assertEquals("[status 400, status 600]", events.subList(end + 1, events.size()).toString());
        assertEquals(600, bean.getStatus());
        // The only call the fakes record is the finish notice with the video id and "7"; isLogin
        // answers true and is not recorded.
        assertEquals("[notifyUploadCCFinish " + bean.getCcVideoId() + " 7]", notified.toString());
        assertEquals(600, manager.getUploadVideoByCCVideoID(bean.getCcVideoId()).getStatus());
        // Deleting by the video id must remove the stored row, so the lookup then gives null.
        manager.deleteUploadVideo(bean.getCcVideoId());
        assertNull(manager.getUploadVideoByCCVideoID(bean.getCcVideoId()));
    }

    @Test
    public void alipayStandInAnswersUnpaidUnlessATestPays() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // PayTask answers unpaid by default, which reaches the callback as onCancel;
        // payNextForTest makes only the next pay succeed, and the one after is onCancel again.
        assertEquals("onCancel", pay(activity));
        PayTask.payNextForTest();
        assertEquals("onSuccess", pay(activity));
        assertEquals("onCancel", pay(activity));
    }

    /**
     * Pays once and returns the name of the first IPaymentCallback method called, or null after
     * about five seconds.
     */
    private static String pay(Activity activity) throws InterruptedException {
        final String[] answer = new String[1];
        new AlipayPayment().pay(activity, new AliPaymentBean(), (IPaymentCallback) Proxy.newProxyInstance(
                IPaymentCallback.class.getClassLoader(), new Class<?>[]{IPaymentCallback.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        answer[0] = method.getName();
                        return null;
                    }
                }));
        // Polls up to 500 times at 10 ms, idling the main looper each time so callbacks posted to
        // the main thread run.
        for (int i = 0; i < 500 && answer[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer[0];
    }

    /**
     * Writes size zero bytes under name in the app's cache folder, replacing any file already
     * there.
     */
    private static File file(String name, int size) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        return file;
    }

    /** Logged in; records the calls of the other methods. */
    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type, final List<String> calls) {
        // Every call other than isLogin is logged as its name and arguments separated by spaces,
        // such as notifyUploadCCFinish followed by the id and 7, and answers null.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getName().equals("isLogin")) {
                    return true;
                }
                StringBuilder call = new StringBuilder(method.getName());
                for (Object arg : args == null ? new Object[0] : args) {
                    call.append(' ').append(arg);
                }
                calls.add(call.toString());
                return null;
            }
        });
    }

    /**
     * Calls the type's constructor taking one Provider even when it is not public; null is passed
     * as given.
     */
    private static <T> T create(Class<T> type, Provider<Application> provider) throws Exception {
        Constructor<T> constructor = type.getDeclaredConstructor(Provider.class);
        constructor.setAccessible(true);
        return constructor.newInstance(provider);
    }

    private static void set(Object target, String field, Object value) throws Exception {
        // getDeclaredField looks only at the object's own class, so a field declared in a
        // superclass is not found.
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }
}
