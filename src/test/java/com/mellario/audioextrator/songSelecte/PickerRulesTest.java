package com.mellario.audioextrator.songSelecte;

import com.mellario.audioextrator.TestEnv;
import com.mellario.audioextrator.clippedAudio.Music;
import com.mellario.audioextrator.videoSelect.MusicComparator.SortType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PickerRulesTest {

    @Before
    public void setUp() throws Exception {
        TestEnv.setUp();
    }

    /** title, date added, size, as the scanners fill Music. */
    static List<Music> musics() {
        List<Music> list = new ArrayList<>();
        String[][] rows = {{"beta", "2", "30"}, {"Alpha", "3", "10"}, {"gamma", "1", "20"}, {"BETA", "2", "30"}};
        for (String[] r : rows) {
            Music m = new Music();
            m.setTitle(r[0]);
            m.setDateAdded(Long.parseLong(r[1]));
            m.setModifiedTime(Long.parseLong(r[2]));
            list.add(m);
        }
        return list;
    }

    static String titles(List<Music> list) {
        StringBuilder b = new StringBuilder();
        for (Music m : list) b.append(b.length() > 0 ? "," : "").append(m.getTitle());
        return b.toString();
    }

    static String video(SortType type, boolean ascending) {
        List<Music> list = musics();
        new com.mellario.audioextrator.videoSelect.MusicComparator().sort(list, type, ascending);
        return titles(list);
    }

    static String song(SortType type, boolean ascending) {
        List<Music> list = musics();
        new MusicComparator().sort(list, type == null ? null : MusicComparator.SortType.valueOf(type.name()), ascending);
        return titles(list);
    }

    // Both pickers sort by date added, case-blind name or size, either way; ties keep their order, no type keeps the list.
    @Test
    public void musicSortOrders() {
        String[] expected = {"gamma,beta,BETA,Alpha", "Alpha,beta,BETA,gamma", "Alpha,gamma,beta,BETA",
                "Alpha,beta,BETA,gamma", "gamma,beta,BETA,Alpha", "beta,BETA,gamma,Alpha", "beta,Alpha,gamma,BETA"};
        Object[][] cases = {{SortType.DATE, true}, {SortType.DATE, false}, {SortType.SIZE, true}, {SortType.NAME, true},
                {SortType.NAME, false}, {SortType.SIZE, false}, {null, true}};
        for (int i = 0; i < cases.length; i++) {
            assertEquals(expected[i], video((SortType) cases[i][0], (Boolean) cases[i][1]));
            assertEquals(expected[i], song((SortType) cases[i][0], (Boolean) cases[i][1]));
        }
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

    // Search matches a case-blind part of the title and calls back only with matches: not for no match,
    // an empty keyword or an empty list.
    @Test
    public void searchFilter() throws Exception {
        final List<String> got = new CopyOnWriteArrayList<>();
        for (String key : new String[]{"ET", "zz", "", "AL"}) {
            com.mellario.audioextrator.videoSelect.SearchUtil.search(musics(), key, r -> got.add("v" + titles(r)));
            SearchUtil.search(musics(), key, r -> got.add("s" + titles(r)));
        }
        SearchUtil.search(new ArrayList<Music>(), "a", r -> got.add("empty"));
        for (int i = 0; i < 100 && got.size() < 4; i++) Thread.sleep(50);
        Thread.sleep(200);
        List<String> sorted = new ArrayList<>(got);
        java.util.Collections.sort(sorted);
        assertEquals("[sAlpha, sbeta,BETA, vAlpha, vbeta,BETA]", sorted.toString());
    }
}
