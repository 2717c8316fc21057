package com.dorrizo.siliaoshop.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrizo.siliaoshop.data.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SQLitUtilsTest {

    @Test
    public void savedLoginIsStoredReadBackAndCleared() {
        SQLitUtils sql = new SQLitUtils(RuntimeEnvironment.getApplication());
        sql.insertUserInfo("13800000001", "old");
        sql.insertUserInfo("13800000001", "secret");
        ArrayList<UserInfo> saved = sql.selectUserInfo();
        assertEquals(1, saved.size());
        assertEquals("secret", saved.get(0).getPassword());
        assertEquals("13800000001", sql.selectUserInfo("13800000001").get(0).getName());
        sql.clearUserInfo();
        assertTrue(sql.selectUserInfo().isEmpty());
    }
}
