/*
 * Feeds a two-row MatrixCursor to ResponseUtil.cursorToMapAndClose and checks how the column
 * values land in one map and that the cursor ends closed. It then checks the versioned path
 * SdkVersionRouter builds for Robolectric's application.
 */
package app.response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.MatrixCursor;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A provider's answer read into a map, and the URL builder chosen by the app's version code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResponseUtilTest {

    @Test
    public void rowsMergeIntoOneMapAndTheCursorIsClosed() {
        MatrixCursor cursor = new MatrixCursor(new String[] {"oaid", "limit", "score", "raw"});
        cursor.addRow(new Object[] {"first", 1L, 0.5, new byte[] {1}});
        cursor.addRow(new Object[] {"second", null, 2.5, new byte[] {2}});
        // Rows are read in order, and later rows overwrite earlier ones by column name except
        // where a cell is null. So "oaid" takes "second" while "limit" keeps 1L from row one.
        // Values keep their stored types: Long, Double and byte[].
        Map<String, Object> values = ResponseUtil.cursorToMapAndClose(cursor);
        assertEquals("second", values.get("oaid"));
        assertEquals(1L, values.get("limit"));
        assertEquals(2.5, values.get("score"));
        assertArrayEquals(new byte[] {2}, (byte[]) values.get("raw"));
        assertTrue(cursor.isClosed());
        // A cursor that is already closed yields null rather than an empty map.
        assertNull(ResponseUtil.cursorToMapAndClose(cursor));
    }

    @Test
    public void versionCodeOfTheAppPicksTheCurrentUrls() {
        // For the default test application the router picks the v2 form: the v2/ prefix, the path,
        // a slash, then the id.
        assertEquals("v2/ad/get/7", SdkVersionRouter.resolveByVersion(RuntimeEnvironment.getApplication(), "ad/get", "7"));
    }
}
