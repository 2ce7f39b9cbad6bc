package app.cache;

import com.cydetro.bookreader.App;
import com.cydetro.bookreader.bean.ZCube;
import com.cydetro.bookreader.bean.ZCubeRoot;

import testing.AppTest;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class CacheStoreTest extends AppTest {

    @Test
    public void aSavedListComesBackAfterTheStoreRestarts() {
        ZCubeRoot root = new ZCubeRoot();
        root.books = new ArrayList<>();
        ZCube cube = new ZCube();
        cube.xsTitle = "星河";
        root.books.add(cube);
        CacheStore.getInstance(App.context).put("SAVERANKING/hotxs0", root);

        CacheStore.instance = null;
        ZCubeRoot back = (ZCubeRoot) CacheStore.getInstance(App.context).get("SAVERANKING/hotxs0");

        assertEquals("星河", back.books.get(0).xsTitle);
        assertNull(CacheStore.getInstance(App.context).get("SAVERANKING/hotxs1"));
    }
}
