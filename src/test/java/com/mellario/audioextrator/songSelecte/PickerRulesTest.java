package com.mellario.audioextrator.songSelecte;

import com.mellario.audioextrator.TestEnv;
import com.mellario.audioextrator.videoSelect.MusicComparator.SortType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PickerRulesTest {

    @Before
    public void setUp() throws Exception {
        TestEnv.setUp();
    }

    // The file lists sort by date and size the same way, and by name in the opposite direction, as their comments say.
    @Test
    public void fileSortOrders() {
        List<com.mellario.audioextrator.videoSelect.MusicFile> v = new ArrayList<>();
        List<MusicFile> s = new ArrayList<>();
        for (String[] r : new String[][]{{"b", "2", "30"}, {"A", "3", "10"}, {"c", "1", "20"}}) {
            v.add(new com.mellario.audioextrator.videoSelect.MusicFile(r[0], "/" + r[0], Long.parseLong(r[1]), Long.parseLong(r[2])));
            s.add(new MusicFile(r[0], "/" + r[0], Long.parseLong(r[1]), Long.parseLong(r[2])));
        }
        String[] expected = {"c,b,A", "A,c,b", "c,b,A", "A,b,c"};
        Object[][] cases = {{SortType.DATE, true}, {SortType.SIZE, true}, {SortType.NAME, true}, {SortType.NAME, false}};
        for (int i = 0; i < cases.length; i++) {
            new com.mellario.audioextrator.videoSelect.MusicFileComparator().sort(v, (SortType) cases[i][0], (Boolean) cases[i][1]);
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
}
