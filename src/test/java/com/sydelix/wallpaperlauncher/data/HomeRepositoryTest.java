/*
 * Tests HomeRepository and its helpers inside a Robolectric app whose launcher URL points at the
 * local stub server. The tests cover slot rows keyed by index, the schema upgrade, the weather,
 * recommendation and download calls answered by the stub, and a SimpleCache round-trip. Before
 * each test, setUp calls TestHost.freshProcess and then TestServer.useForApp, so every test starts
 * from the same host:port.
 */
package com.sydelix.wallpaperlauncher.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.sydelix.player.database.DaoMaster;
import com.sydelix.player.database.TbAppInfoDao;
import com.sydelix.wallpaperlauncher.TestHost;
import com.sydelix.wallpaperlauncher.TestServer;
import com.sydelix.wallpaperlauncher.app.Injection;
import com.sydelix.wallpaperlauncher.data.source.local.LocalDataSourceImpl;
import com.sydelix.wallpaperlauncher.database.TbAppInfo;
import com.sydelix.wallpaperlauncher.entity.DownloadInfo;
import com.sydelix.wallpaperlauncher.entity.DownloadResult;
import com.sydelix.wallpaperlauncher.entity.RecommendAppResult;
import com.sydelix.wallpaperlauncher.entity.WeatherAllResult;
import com.sydelix.wallpaperlauncher.entity.WeatherResult;
import com.sydelix.wallpaperlauncher.utils.SimpleCache;

import java.util.List;

import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeRepositoryTest {
    /**
     * The stub's host:port, used to build the absolute URLs it is expected to put in its replies.
     */
    private String server;

    @Before
    public void setUp() throws Exception {
        TestHost.freshProcess();
        server = TestServer.useForApp();
    }

    @Test
    public void slotRowsAreOnePerIndex() {
        HomeRepository repository = Injection.provideRepository();
        // The first two rows share index 2, so the second add replaces the first. Only two rows
        // remain, and the row for index 2 holds the later package and icon.
        repository.addAppInfo(new TbAppInfo(2, "com.a", "A", null));
        repository.addAppInfo(new TbAppInfo(2, "com.b", "B", "http://icon"));
        repository.addAppInfo(new TbAppInfo(4, "com.c", "C", null));

        List<TbAppInfo> rows = repository.getAppInfoList();
        assertEquals(2, rows.size());
        // The test does not fix the list order, so the index-2 row is picked out by its index.
        TbAppInfo two = rows.get(0).getIndex() == 2 ? rows.get(0) : rows.get(1);
        assertEquals("com.b", two.getPackageName());
        assertEquals("http://icon", two.getIcon());

        repository.deleteAppInfo(2);
        rows = repository.getAppInfoList();
        assertEquals(1, rows.size());
        assertEquals("com.c", rows.get(0).getPackageName());
        // Deleting an index that has no row changes nothing.
        repository.deleteAppInfo(5);
        assertEquals(1, repository.getAppInfoList().size());
    }

    @Test
    public void aSchemaUpgradeRebuildsTheSlotTable() {
        // A null path gives an in-memory database, which is loaded with the old one-column tb_app
        // table.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE \"tb_app\" (\"index\" INTEGER)");
        // The upgrade from 1 to 2 must rebuild the table, because the insert below writes columns
        // the old table lacks.
        new LocalDataSourceImpl.MyOpenHelper(TestHost.app(), "upgrade.db").onUpgrade(new StandardDatabase(db), 1, 2);

        TbAppInfoDao dao = new DaoMaster(db).newSession().getTbAppInfoDao();
        dao.insert(new TbAppInfo(1, "com.a", "A", null));
        assertEquals("com.a", dao.loadAll().get(0).getPackageName());
    }

    @Test
    public void theLauncherApiAnswersThroughTheProperty() {
        HomeRepository repository = Injection.provideRepository();

        // The stub answers this province and city with code 0 and the fixed weather asserted here;
        // the second city name below gets code 1.
        WeatherResult weather = repository.getWeather("广东", "深圳").blockingFirst();
        assertEquals(0, weather.getCode());
        assertEquals("深圳", weather.getData().getCity());
        assertEquals(26, weather.getData().getTemperature());
        assertEquals(1, weather.getData().getWeatherType());
        assertEquals(1, repository.getWeather("广东", "火星").blockingFirst().getCode());

        WeatherAllResult forecast = repository.getAllWeather("北京", "北京").blockingFirst();
        assertEquals(4, forecast.getData().weatherCasts.size());
        assertEquals("多云", forecast.getData().getWeatherCasts().get(3).getWeather());
        // Empty province and city names also give code 1.
        assertEquals(1, repository.getAllWeather("", "").blockingFirst().getCode());

        RecommendAppResult recommend = repository.requestRecommendAppResult("SN1", "广东", "深圳").blockingFirst();
        assertEquals(0, recommend.getCode());
        assertEquals("com.sydelix.live", recommend.getData().get(0).getAction().getPackagename());
        // The stub returns image URLs as absolute addresses on its own host:port, so they must
        // match the property set in setUp.
        assertEquals("http://" + server + "/files/recommend/1.png", recommend.getData().get(0).getImgUrl());

        DownloadResult downloads = repository.getDownloadList("SN1").blockingFirst();
        DownloadInfo wallpaper = downloads.data.get(0);
        assertEquals("http://" + server + "/files/wallpapers/aurora.mp4", wallpaper.getLivingWallPaper());
        // 32 characters is the length of a hex MD5. The size must equal that of the file the stub
        // serves from stubs/server/data.
        assertEquals(32, wallpaper.getMd5().length());
        assertEquals(new java.io.File("stubs/server/data/files/wallpapers/aurora.mp4").length(), wallpaper.getFileSize());
    }

    @Test
    public void theCacheGivesBackWhatWasSaved() {
        SimpleCache cache = SimpleCache.get(RuntimeEnvironment.getApplication());
        // Gson's lenient parsing accepts the unquoted keys and the single-quoted strings.
        RecommendAppResult saved = new Gson().fromJson("{code:0,data:[{title:'缓存'}]}", RecommendAppResult.class);

        cache.saveCacheObject("home_cache", "RecommendApp", saved);

        RecommendAppResult read = (RecommendAppResult) cache.getCacheObject("home_cache", "RecommendApp", RecommendAppResult.class);
        assertEquals("缓存", read.getData().get(0).getTitle());
        // A key that was never saved reads back as null rather than throwing.
        assertNull(cache.getCacheObject("home_cache", "Other", RecommendAppResult.class));
    }
}
