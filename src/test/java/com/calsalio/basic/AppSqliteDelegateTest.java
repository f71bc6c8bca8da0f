/*
 * Checks that the database layer saves, finds, updates and deletes model rows, and that quoted
 * text bound to a placeholder is matched as literal text.
 */
package com.calsalio.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;


import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppSqliteDelegateTest {

    @After
    public void tearDown() {
        // Tears the database setup down after each test.
        AppSqliteDelegate.onTerminate();
    }

    @Test
    public void modelsSaveReadUpdateAndDelete() {
        AppSqliteDelegate.addModelClass(TestBean.class);
        AppSqliteDelegate.initActiveAndroid(RuntimeEnvironment.getApplication(), 2);
        TestBean a = new TestBean();
        a.setProductId(7);
        a.setCommand("on");
        a.save();
        TestBean b = new TestBean();
        b.setProductId(8);
        // A value containing quotes, which must be stored and matched as plain text.
        b.setCommand("x' OR '1'='1");
        b.save();

        TestBean read = new Select().from(TestBean.class).where("productId = ?", 7).executeSingle();
        assertEquals("on", read.getCommand());
        read.setCommand("off");
        read.save();
        // Ordered by productId, so the updated row with id 7 comes first.
        List<TestBean> all = new Select().from(TestBean.class).orderBy("productId").execute();
        assertEquals(2, all.size());
        assertEquals("off", all.get(0).getCommand());
        // Because the value is bound through ?, it matches only its own row and not every row.
        assertEquals(1, new Select().from(TestBean.class).where("command = ?", "x' OR '1'='1").execute().size());

        new Delete().from(TestBean.class).where("productId = ?", 8).execute();
        assertNull(new Select().from(TestBean.class).where("productId = ?", 8).executeSingle());
        // Deletes the last row through the model itself, which leaves the table empty.
        all.get(0).delete();
        assertEquals(0, new Select().from(TestBean.class).execute().size());
    }
}
