/*
 * Feeds the same inputs through the parallel songSelecte and videoSelect comparators and adapters
 * and requires identical results from both. The sort test reuses one pair of lists across all four
 * cases, so each sort starts from the previous case's order. The result therefore depends only on
 * the keys, which are all distinct. The name test uses a path whose folder name contains a dot but
 * whose file name does not.
 */
package com.mellario.audioextrator.songSelecte;

import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mellario.audioextrator.R;
import com.mellario.audioextrator.TestEnv;
import com.mellario.audioextrator.videoSelect.MusicComparator.SortType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PickerRulesTest {

    @Before
    public void setUp() throws Exception {
        TestEnv.setUp();
    }

    // The file lists sort by date, size and name the same way: ascending puts the smaller first.
    @Test
    public void fileSortOrders() {
        List<com.mellario.audioextrator.videoSelect.MusicFile> v = new ArrayList<>();
        List<MusicFile> s = new ArrayList<>();
        // Each row gives a name, a value that DATE sorts on and one that SIZE sorts on. DATE
        // ascending gives c(1), b(2), A(3); SIZE ascending gives A(10), c(20), b(30).
        for (String[] r : new String[][]{{"b", "2", "30"}, {"A", "3", "10"}, {"c", "1", "20"}}) {
            v.add(new com.mellario.audioextrator.videoSelect.MusicFile(r[0], "/" + r[0], Long.parseLong(r[1]), Long.parseLong(r[2])));
            s.add(new MusicFile(r[0], "/" + r[0], Long.parseLong(r[1]), Long.parseLong(r[2])));
        }
        // NAME with false gives the exact reverse of NAME with true, so false means descending.
        String[] expected = {"c,b,A", "A,c,b", "A,b,c", "c,b,A"};
        Object[][] cases = {{SortType.DATE, true}, {SortType.SIZE, true}, {SortType.NAME, true}, {SortType.NAME, false}};
        for (int i = 0; i < cases.length; i++) {
            new com.mellario.audioextrator.videoSelect.MusicFileComparator().sort(v, (SortType) cases[i][0], (Boolean) cases[i][1]);
            // The songSelecte comparator has its own SortType, so the videoSelect constant is
            // converted by name. A constant missing from that enum would make valueOf throw
            // IllegalArgumentException.
            new MusicFileComparator().sort(s, MusicComparator.SortType.valueOf(cases[i][0].toString()), (Boolean) cases[i][1]);
            StringBuilder bv = new StringBuilder(), bs = new StringBuilder();
            for (int j = 0; j < 3; j++) {
                bv.append(j > 0 ? "," : "").append(v.get(j).getName());
                bs.append(j > 0 ? "," : "").append(s.get(j).getName());
            }
            assertEquals(expected[i], bv.toString());
            assertEquals(expected[i], bs.toString());
        }
    }

    // A selected file whose name has no dot, in a folder whose name has one: shown as "", no crash.
    @Test
    public void selectedNameWithoutExtension() {
        List<String> paths = new ArrayList<>();
        paths.add("/sdcard/my.dir/song");
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Both adapters get a null first argument, so creating and binding this row must not use
        // it.
        RecyclerView.Adapter[] adapters = {new FileSelectListAdapter(null, paths),
                new com.mellario.audioextrator.videoSelect.FileSelectListAdapter(null, paths)};
        for (RecyclerView.Adapter adapter : adapters) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, 0);
            assertEquals("", ((TextView) holder.itemView.findViewById(R.id.fileNameText)).getText().toString());
        }
        assertEquals("", com.mellario.audioextrator.videoSelect.FileUtil.getFileNameWithoutExtension(paths.get(0)));
    }
}
