/*
 * Drives the drug search: the Acilactanara form, its results screen Acilactanarasonuc, the active
 * substance picker, and the label, equivalents, registrations and limits screens that the result
 * menu opens. Helpers build screens straight from intents with name/value extras, read one
 * TextView from every row of a ListView, and read a single TextView; DiseaseSearchTest reuses
 * them. Every test starts from an installed database and kullanim 1. The demo test loops over 59,
 * 60 and 61 to check masking and the notices.
 */
package com.syrarex.mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DrugSearchTest {

    @Before
    public void setUp() throws Exception {
        Support.installDatabase();
        usage(1);
    }

    /**
     * Saved with commit so the value is written before the next screen is built.
     */
    static void usage(int kullanim) {
        Support.preferences().edit().putInt("kullanim", kullanim).commit();
    }

    /**
     * Extras alternate name then value. setup() runs the activity through create, start and
     * resume, so its lists are filled when it is returned.
     */
    static <T extends Activity> T start(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The text of each view with that id in each row of the list. */
    static List<String> rows(ListView list, int id) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh row each time, so every row is read,
            // including rows the ListView never laid out.
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The results screen for the search extras given, the others sent empty as the form sends them. */
    static Activity results(String... extras) {
        // The empties come first in the array, so putExtra calls for the given extras come later
        // and replace them.
        String[] none = {"ilacadi", "", "aktifmadde", "", "maddemiktari", "", "bitki", "", "firma", "", "grubu", ""};
        return start(Acilactanarasonuc.class, Stream.concat(Arrays.stream(none), Arrays.stream(extras)).toArray(String[]::new));
    }

    static List<String> drugs(String... extras) {
        return rows(results(extras).findViewById(R.id.lvilactanarasonuc), R.id.txtIlacAdi);
    }

    /** Opens the active substance picker, types the text and gives the substances it lists. */
    static ListView pick(Activity form, int button, String typed) throws InterruptedException {
        form.findViewById(button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.findViewById(R.id.lvaktifmaddeler);
        // The count before typing is the reference. The filter runs asynchronously, so the wait
        // ends once the list shrinks, and at once for "" since nothing would shrink.
        int all = list.getAdapter().getCount();
        ((EditText) dialog.findViewById(R.id.etAktifMadde)).setText(typed);
        Support.idleUntil(() -> typed.isEmpty() || list.getAdapter().getCount() < all);
        return list;
    }

    @Test
    public void theFormSendsItsFiltersAndTheResultsListTheMatchingDrugs() throws Exception {
        Acilactanara form = Robolectric.buildActivity(Acilactanara.class).setup().get();
        // Five drug names and five crops feed the two autocomplete fields.
        assertEquals(5, ((AutoCompleteTextView) form.findViewById(R.id.txtIlacAdi)).getAdapter().getCount());
        assertEquals(5, ((AutoCompleteTextView) form.findViewById(R.id.acBitki)).getAdapter().getCount());
        Spinner spFirma = form.findViewById(R.id.spFirma);
        // Both spinners open on an empty entry, so an untouched spinner sends "", as grubu shows
        // below.
        assertEquals("", ((Cursor) spFirma.getSelectedItem()).getString(1));
        assertEquals("", ((Cursor) ((Spinner) form.findViewById(R.id.spGrubu)).getSelectedItem()).getString(1));

        ListView substances = pick(form, R.id.ibAktifMaddeBul, "Tebu");
        shadowOf(substances).performItemClick(0);
        assertEquals("Tebuconazole 250 g/l EC", text(form, R.id.tvAktifMadde));
        ((EditText) form.findViewById(R.id.txtIlacAdi)).setText("Teb");
        ((EditText) form.findViewById(R.id.acBitki)).setText("Elma");
        // Position 2 of spFirma is Tarım İlaç, as the sent firma extra confirms.
        spFirma.setSelection(2);
        form.findViewById(R.id.btnSorgula).performClick();

        Intent sent = shadowOf(form).peekNextStartedActivity();
        assertEquals("Tarım İlaç", sent.getStringExtra("firma"));
        // The picked substance fills tvAktifMadde, and its amount part "250 g/l" travels as
        // maddemiktari.
        assertEquals("250 g/l", sent.getStringExtra("maddemiktari"));
        assertEquals("", sent.getStringExtra("grubu"));
        // Name "Teb", crop Elma and firma Tarım İlaç together leave only Tebuzol.
        assertEquals(List.of("Tebuzol"), rows(Support.started(form).findViewById(R.id.lvilactanarasonuc), R.id.txtIlacAdi));
    }

    @Test
    public void eachFilterAloneAndTogether() {
        // With every filter empty, all five drugs are listed alphabetically.
        assertEquals(List.of("Decis", "Folicur", "Glifokill", "Roundup", "Tebuzol"), drugs());
        // "glıfo" with a dotless ı still finds Glifokill, so name matching folds ı with i as well
        // as upper with lower case.
        assertEquals(List.of("Glifokill"), drugs("ilacadi", "glıfo"));
        assertEquals(List.of("Folicur", "Tebuzol"), drugs("bitki", "Elma"));
        // Substance and amount match as a pair; Glyphosate 480 g/l belongs to two drugs.
        assertEquals(List.of("Glifokill", "Roundup"), drugs("aktifmadde", "Glyphosate", "maddemiktari", "480 g/l"));
        assertEquals(List.of("Decis", "Glifokill", "Tebuzol"), drugs("firma", "Tarım İlaç"));
        assertEquals(List.of("Decis"), drugs("grubu", "İnsektisit"));
        assertEquals(List.of("Roundup"), drugs("firma", "Agro Kimya", "grubu", "Herbisit"));
        // Filters combine with AND: Folicur exists but is not registered on Buğday, so nothing is
        // listed.
        assertEquals(List.of(), drugs("ilacadi", "Fol", "bitki", "Buğday"));
    }

    @Test
    public void thePickerListsEverySubstanceAndNarrowsWithFoldedLetters() throws Exception {
        Acilactanara form = Robolectric.buildActivity(Acilactanara.class).setup().get();
        // With nothing typed, all three substances are listed.
        assertEquals(3, pick(form, R.id.ibAktifMaddeBul, "").getAdapter().getCount());
        // A second call opens the picker afresh; lower-case "deltamethrin" matches Deltamethrin.
        ListView list = pick(form, R.id.ibAktifMaddeBul, "deltamethrin");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(List.of("Deltamethrin"), rows(list, R.id.txtAktifMadde2));
        assertEquals(List.of("25 g/l EC"), rows(list, R.id.txtMaddeMiktari));

        shadowOf(list).performItemClick(0);
        assertEquals("Deltamethrin 25 g/l EC", text(form, R.id.tvAktifMadde));
        // Picking a substance closes the dialog.
        assertEquals(false, ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** Taps the drug in the results and picks the menu item, which starts its screen. */
    static Activity menu(String ilacadi, int item) throws Exception {
        Activity results = results("ilacadi", ilacadi);
        Support.menu(results.findViewById(R.id.lvilactanarasonuc), 0, "Bu ürün için", item);
        return Support.started(results);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theResultMenuOpensLabelEquivalentsRegistrationsAndLimits() throws Exception {
        Activity label = menu("Tebuzol", 0);
        assertEquals("Tebuconazole 250 g/l EC", text(label, R.id.lblEtkiliMadde));
        // The original drug is shown with its firm in parentheses, after two spaces.
        assertEquals("Folicur  (Agro Kimya)", text(label, R.id.lblOrjinalIlac));
        assertEquals("Hastalık görülmeden önce uygulanır.", text(label, R.id.lblKullanimi));
        assertEquals("Bilinen antidotu yoktur.", text(label, R.id.lblAntidotu));

        Activity equivalents = menu("Decis", 1);
        assertEquals("Sentetik piretroit", text(equivalents, R.id.lblilactipi));
        // The header counts one equivalent, and that row shows "Yasak".
        assertEquals("Decis benzeri ilaçlar (1)", text(equivalents, R.id.lblmuadililaclarbaslik));
        assertEquals("Deltamethrin 25 g/l EC", text(equivalents, R.id.lblbilgiler));
        ListView rows = equivalents.findViewById(R.id.lvmuadililaclar);
        assertEquals(List.of("Yasak"), rows(rows, R.id.txtmuadilyasak));
        // Tebuzol's equivalents list includes Tebuzol itself next to Folicur.
        assertEquals(List.of("Folicur", "Tebuzol"), rows(menu("Tebuzol", 1).findViewById(R.id.lvmuadililaclar), R.id.txtMuadilIlacAdi));

        Activity registrations = menu("Folicur", 2);
        assertEquals("Tebuconazole 250 g/l EC", text(registrations, R.id.lblilacruhsatlaribaslik));
        ListView crops = registrations.findViewById(R.id.lvilacruhsatlari);
        assertEquals(List.of("Bağ", "Domates", "Elma"), rows(crops, R.id.txtBitki));
        // Each disease carries its Latin name in parentheses; the dose and harvest interval
        // columns follow the same crop order.
        assertEquals(List.of("Külleme (UNCINULA NECATOR)", "Külleme (LEVEILLULA TAURICA)", "Karaleke (VENTURIA INAEQUALIS)"), rows(crops, R.id.txtHastalik));
        assertEquals(List.of("40 ml/100 l su", "50 ml/100 l su", "30 ml/100 l su"), rows(crops, R.id.txtDozu));
        assertEquals(List.of("21 gün", "7 gün", "14 gün"), rows(crops, R.id.txtHasat));

        Activity limits = menu("Folicur", 3);
        assertEquals("Tebuconazole MRL Limitleri", text(limits, R.id.lblmrllistesibaslik));
        ListView mrl = limits.findViewById(R.id.lvmrllistesi);
        assertEquals(List.of("Domates", "Elma"), rows(mrl, R.id.txtMrlBitki));
        assertEquals(List.of("0.7", "0.3"), rows(mrl, R.id.txtTurkiye));
        // Elma has no Russian limit and shows an empty string.
        assertEquals(List.of("0.5", ""), rows(mrl, R.id.txtRusya));
    }

    @Test
    public void pastTheDemoLimitNamesAreMaskedAndTheNoticesShow() {
        String[] muadil = {"IlacID", "1"};
        for (int kullanim : new int[] {59, 60, 61}) {
            usage(kullanim);
            // The screens are started directly with their IDs, bypassing the results menu, so
            // every usage value builds fresh screens.
            Activity label = start(Acetiketbilgileri.class, "RuhsatAnaID", "1", "EtkiliMadde", "Tebuconazole 250 g/l EC");
            Activity equivalents = start(Acmuadililaclar.class, muadil);
            Activity registrations = start(Acilacruhsatlari.class, "RuhsatAnaID", "1");
            ListView rows = equivalents.findViewById(R.id.lvmuadililaclar);
            ListView crops = registrations.findViewById(R.id.lvilacruhsatlari);
            boolean masked = kullanim >= 60;
            assertEquals(masked ? "*ebuconazole 250 g/l **" : "Tebuconazole 250 g/l EC", text(label, R.id.lblEtkiliMadde));
            assertEquals(masked ? List.of("F******", "T******") : List.of("Folicur", "Tebuzol"), rows(rows, R.id.txtMuadilIlacAdi));
            assertEquals(masked ? "*ebuconazole 250 g/l **" : "Tebuconazole 250 g/l EC", rows(rows, R.id.txtMuadilEtkiliMadde).get(0));
            // A masked disease keeps its first two letters and stars the rest of the word, while
            // the Latin name stays readable.
            assertEquals(masked ? "Kü***** (UNCINULA NECATOR)" : "Külleme (UNCINULA NECATOR)", rows(crops, R.id.txtHastalik).get(0));
            // The notice shows only above 60, while masking already starts at 60.
            int notice = kullanim > 60 ? View.VISIBLE : View.GONE;
            assertEquals(notice, equivalents.findViewById(R.id.tvMuadilIlaclarDemo).getVisibility());
            assertEquals(notice, registrations.findViewById(R.id.tvRuhsatliIlaclarDemo).getVisibility());
        }
    }
}
