package com.garmetro.jsypj;

import android.app.Activity;

import com.garmetro.jsypj.activity.SelectCityActivity;
import com.garmetro.jsypj.config.GlobalConfig;
import com.garmetro.mylibrary.file.SharedUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Job 9: the splash fetches the app config and opens the city choice on the first run, else the main screen. */
public class StartTest extends AppTestBase {

    @Test
    public void firstRunOpensCityChoice() throws Exception {
        Activity welcome = start(WelcomeActivity.class);
        run(2100);
        assertNotNull(GlobalConfig.appConfig);
        assertEquals(SelectCityActivity.class, follow(welcome).getClass());
    }

    @Test
    public void savedCityOpensMain() throws Exception {
        SharedUtil.putString(RuntimeEnvironment.getApplication(), "selected_city", "南京");
        Activity welcome = start(WelcomeActivity.class);
        run(2100);
        assertEquals(MainActivity.class, follow(welcome).getClass());
    }
}
