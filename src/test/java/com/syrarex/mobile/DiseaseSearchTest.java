/*
 * Drives the disease search: the Achastaliktanara form, its results screen Achastaliktanarasonuc,
 * and the screens its row menu opens for registered drugs, pictures and other crops. Results
 * screens are built straight from intents whose six filter extras default to "", and each row is
 * read as "crop disease" text so whole result lists compare as one List. Every test starts from an
 * installed database and kullanim 1. The demo test raises kullanim to see names masked from 60 and
 * the notice shown from 61.
 */
package com.syrarex.mobile;

import static com.syrarex.mobile.DrugSearchTest.rows;
import static com.syrarex.mobile.DrugSearchTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DiseaseSearchTest {

    @Before
    public void setUp() throws Exception {
        Support.startStandIns();
        Support.installDatabase();
        // kullanim 1 keeps every name unmasked; the demo test sets higher values itself.
        DrugSearchTest.usage(1);
    }

    /**
     * Every filter extra is first sent as "", as the form sends them, and later pairs overwrite
     * them. For example, results(false, "bitki", "Domates") sends bitki Domates and five empty
     * strings. yabanciot travels as a boolean, not a string.
     */
    static Achastaliktanarasonuc results(boolean yabanciot, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Achastaliktanarasonuc.class);
        for (String extra : new String[] {"hastalik", "aktifmadde", "maddemiktari", "bitki", "firma", "latince"}) {
            intent.putExtra(extra, "");
        }
        // extras are read as name/value pairs; an odd count throws ArrayIndexOutOfBoundsException
        // on the last name.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        intent.putExtra("yabanciot", yabanciot);
        return Robolectric.buildActivity(Achastaliktanarasonuc.class, intent).setup().get();
    }

    /**
     * Joins the crop and disease texts row by row, so "Bağ" and "Külleme" become "Bağ Külleme".
     * Both columns come from the same adapter, so their lengths match.
     */
    static List<String> pairs(Activity results) {
        ListView list = results.findViewById(R.id.lvhastaliktanarasonuc);
        List<String> pairs = new ArrayList<String>();
        List<String> crops = rows(list, R.id.txtBitki);
        List<String> diseases = rows(list, R.id.txtHastalik);
        for (int i = 0; i < crops.size(); i++) {
            pairs.add(crops.get(i) + " " + diseases.get(i));
        }
        return pairs;
    }

    static List<String> pairs(boolean yabanciot, String... extras) {
        return pairs(results(yabanciot, extras));
    }

    /** Taps the pair in the results and picks the menu item. */
    static Activity menu(Activity results, String pair, int item) {
        // indexOf turns the pair into the row position that Support.menu taps before it picks the
        // item under the "Bu hastalık için" menu. A pair that is not listed gives -1.
        Support.menu(results.findViewById(R.id.lvhastaliktanarasonuc), pairs(results).indexOf(pair), "Bu hastalık için", item);
        return results;
    }

    @Test
    public void theFormSendsItsFiltersThroughBothPickersAndTheResultsListThePairs() throws Exception {
        Achastaliktanara form = Robolectric.buildActivity(Achastaliktanara.class).setup().get();
        Spinner spBitki = form.findViewById(R.id.spBitki2);
        // Six entries: the crops Bağ, Domates, Elma, Çay and Buğday plus the empty entry that is
        // selected at the start.
        assertEquals(6, spBitki.getCount());
        assertEquals("", ((Cursor) spBitki.getSelectedItem()).getString(1));
        assertEquals("", ((Cursor) ((Spinner) form.findViewById(R.id.spFirma2)).getSelectedItem()).getString(1));

        // The same picker helper as in DrugSearchTest; taking the first "Tebu" match fills
        // tvAktifMadde2 and supplies the amount later sent as maddemiktari.
        shadowOf((ListView) DrugSearchTest.pick(form, R.id.ibAktifMaddeBul2, "Tebu")).performItemClick(0);
        assertEquals("Tebuconazole 250 g/l EC", text(form, R.id.tvAktifMadde2));

        form.findViewById(R.id.ibLatince).performClick();
        AlertDialog latin = ShadowAlertDialog.getLatestAlertDialog();
        ListView names = latin.findViewById(R.id.lvlatinceler);
        // Six Latin names are listed before typing. The filter on "necator" runs asynchronously,
        // so the test waits until one name is left.
        assertEquals(6, names.getAdapter().getCount());
        ((EditText) latin.findViewById(R.id.etLatince)).setText("necator");
        Support.idleUntil(() -> names.getAdapter().getCount() == 1);
        shadowOf(names).performItemClick(0);
        assertEquals("UNCINULA NECATOR", text(form, R.id.tvLatince));

        ((EditText) form.findViewById(R.id.txtHastalikadi)).setText("Kül");
        // Position 1 is Bağ, as the sent bitki extra confirms.
        spBitki.setSelection(1);
        form.findViewById(R.id.btnSorgula2).performClick();
        Intent sent = shadowOf(form).peekNextStartedActivity();
        assertEquals("Bağ", sent.getStringExtra("bitki"));
        assertEquals("250 g/l", sent.getStringExtra("maddemiktari"));
        // The disease text "Kül", crop Bağ and the picked substance together leave a single pair.
        assertEquals(List.of("Bağ Külleme"), pairs(Support.started(form)));
    }

    @Test
    public void eachFilterAloneAndTogetherWithWeedsOnlyWhenTicked() {
        // Without yabanciot, five pairs show; with it, a sixth appears, Buğday Yabani yulaf. That
        // is why the AVENA FATUA filter finds nothing unless yabanciot is true.
        assertEquals(List.of("Bağ Külleme", "Domates Külleme", "Domates Yaprak biti", "Elma Karaleke", "Çay Çay koşnili"), pairs(false));
        assertEquals(6, pairs(true).size());
        // Lower-case "külleme" still matches Külleme, so the disease filter ignores case.
        assertEquals(List.of("Bağ Külleme", "Domates Külleme"), pairs(false, "hastalik", "külleme"));
        assertEquals(List.of("Domates Külleme", "Domates Yaprak biti"), pairs(false, "bitki", "Domates"));
        assertEquals(List.of("Domates Yaprak biti", "Çay Çay koşnili"), pairs(false, "aktifmadde", "Deltamethrin", "maddemiktari", "25 g/l"));
        assertEquals(List.of("Bağ Külleme", "Domates Külleme", "Elma Karaleke"), pairs(false, "firma", "Agro Kimya"));
        assertEquals(List.of(), pairs(false, "latince", "AVENA FATUA"));
        assertEquals(List.of("Buğday Yabani yulaf"), pairs(true, "latince", "AVENA FATUA"));
        // Filters combine: Agro Kimya alone gives three pairs, and with Domates only one is left.
        assertEquals(List.of("Domates Külleme"), pairs(false, "firma", "Agro Kimya", "bitki", "Domates"));
    }

    @Test
    public void registeredDrugsShowTheCancelledDialogOrOpenBansAndWarnings() throws Exception {
        // Menu item 0 opens Acruhsatliilaclar for the tapped pair, titled with that pair.
        Activity results = menu(results(true), "Buğday Yabani yulaf", 0);
        Acruhsatliilaclar drugs = (Acruhsatliilaclar) Support.started(results);
        assertEquals("Buğday Yabani yulaf", text(drugs, R.id.lblruhsatliilaclarbaslik));
        ListView list = drugs.findViewById(R.id.lvruhsatliilaclar);
        assertEquals(List.of("Glifokill", "Roundup"), rows(list, R.id.txtRuhsatliIlacAdi));
        assertEquals(List.of("300 ml/da", "300 ml/da"), rows(list, R.id.txtKullanimDozu));
        // Row 1, Roundup, shows the warning icon.
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.imgRuhsatUyari).getVisibility());

        // Row 0 starts no activity and shows the "Yasaklı İlaç" dialog instead, while row 1 opens
        // its warning screen with llYasak hidden.
        shadowOf(list).performItemClick(0);
        assertEquals("Yasaklı İlaç", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(null, shadowOf(drugs).peekNextStartedActivity());

        shadowOf(list).performItemClick(1);
        Activity warning = Support.started(drugs);
        assertEquals("Ekimden önce uygulanır.", text(warning, R.id.tvUyariAciklama));
        assertEquals(View.GONE, warning.findViewById(R.id.llYasak).getVisibility());

        // Decis has its icon INVISIBLE rather than GONE. Tapping it opens a bans screen that lists
        // one row per country and hides llUyari.
        Activity banned = Support.started(menu(results(false), "Domates Yaprak biti", 0));
        ListView bannedList = banned.findViewById(R.id.lvruhsatliilaclar);
        assertEquals(List.of("Decis"), rows(bannedList, R.id.txtRuhsatliIlacAdi));
        assertEquals(View.INVISIBLE, bannedList.getAdapter().getView(0, null, bannedList).findViewById(R.id.imgRuhsatUyari).getVisibility());
        shadowOf(bannedList).performItemClick(0);
        Activity bans = Support.started(banned);
        assertEquals(View.GONE, bans.findViewById(R.id.llUyari).getVisibility());
        ListView countries = bans.findViewById(R.id.lvYasakList);
        assertEquals(List.of("Almanya - Kullanımı yasaktır.", "Fransa - Satışı yasaktır."),
                rows(countries, android.R.id.text1));
    }

    /**
     * A drag from x 300 to x 100 at the same y, sent as down then up, counts as a left swipe to
     * the next picture.
     */
    static void swipeLeft(Acresimslider slider) {
        slider.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0));
        slider.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void picturesLoadFromTheServiceAndSwipe() throws Exception {
        // Menu item 1 opens the picture slider, whose title gives the picture count, here 2.
        Acresimslider slider = (Acresimslider) Support.started(menu(results(false), "Domates Külleme", 1));
        assertEquals("Domates Külleme (2 resim)", text(slider, R.id.tvResimBaslik));
        assertEquals("1 / 2", text(slider, R.id.tvStatus));
        ViewFlipper flipper = slider.findViewById(R.id.view_flipper);
        assertEquals(2, flipper.getChildCount());
        for (int i = 0; i < 2; i++) {
            ImageView image = (ImageView) flipper.getChildAt(i);
            // Pictures load asynchronously, so each image is waited for; 64 is the width the
            // served test images are expected to have.
            Support.idleUntil(() -> image.getDrawable() != null);
            assertEquals(64, image.getDrawable().getIntrinsicWidth());
        }

        swipeLeft(slider);
        assertEquals("2 / 2", text(slider, R.id.tvStatus));
        assertEquals(1, flipper.getDisplayedChild());
        // A slider given only the "resim" extra a.png holds one picture, and a left swipe leaves
        // it at "1 / 1".
        Acresimslider single = Robolectric.buildActivity(Acresimslider.class,
                new Intent(RuntimeEnvironment.getApplication(), Acresimslider.class).putExtra("resim", "a.png")).setup().get();
        swipeLeft(single);
        assertEquals("1 / 1", text(single, R.id.tvStatus));

        // For a pair with no pictures, nothing starts and the not-found message shows instead.
        Activity none = menu(results(false), "Domates Yaprak biti", 1);
        assertEquals(null, shadowOf(none).peekNextStartedActivity());
        assertEquals("Bu konuyla ilgili resim bulunamadı!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void otherCropsListTheDiseaseOnEveryCrop() throws Exception {
        // Menu item 2 lists the disease on every crop, Bağ as well as Domates, even though the
        // results were filtered to Domates.
        Activity others = Support.started(menu(results(false, "bitki", "Domates"), "Domates Külleme", 2));
        assertEquals(List.of("Bağ Külleme", "Domates Külleme"), pairs(others));
    }

    @Test
    public void pastTheDemoLimitRegisteredDrugsAreMaskedAndTheNoticeShows() throws Exception {
        // 59, 60 and 61 straddle both limits: names are masked when kullanim is 60 or more, and
        // the notice shows only above 60.
        for (int kullanim : new int[] {59, 60, 61}) {
            DrugSearchTest.usage(kullanim);
            Activity drugs = DrugSearchTest.start(Acruhsatliilaclar.class, "bitki", "Domates", "hastalik", "Yaprak biti");
            ListView list = drugs.findViewById(R.id.lvruhsatliilaclar);
            boolean masked = kullanim >= 60;
            // The expected masking keeps the first letter of a name, e.g. Decis becomes D****. The
            // substance text instead loses its first letter and has EC replaced by two stars.
            assertEquals(masked ? "D****" : "Decis", rows(list, R.id.txtRuhsatliIlacAdi).get(0));
            assertEquals(masked ? "*eltamethrin 25 g/l **" : "Deltamethrin 25 g/l EC", rows(list, R.id.txtRuhsatliEtkiliMadde).get(0));
            assertEquals(kullanim > 60 ? View.VISIBLE : View.GONE, drugs.findViewById(R.id.tvRuhsatliIlaclarDemo).getVisibility());
        }
    }
}
