package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

// A project made as the editor makes it (ActivityMain.controller on virtuino.db), then loaded as the viewer loads it
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProjectTest {
    ActivityMain activity;
    ClassDatabase controller;
    ClassPanel panel2;
    /**
     * Holds the bitmaps handed to the button, kept so that the stored images can be compared
     * against them later.
     */
    ArrayList<Bitmap> buttonImages = new ArrayList<>();

    @Before
    public void makeProject() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle();
        // Read after setup because the tests use the database that the running activity holds.
        controller = ActivityMain.controller;

        // a board server as ActivityServers' dialog stores it, pointed at this machine
        ClassServer server = new ClassServer();
        server.type = 0;
        server.name = "Board";
        server.ipAddress = "127.0.0.1";
        server.portNumber = 8000;
        server.refreshTime = 1000;
        server.connectionTimeOut = 10000;
        server.virtuinoServerExtra = new ClassVirtuinoServerExtra();
        ArrayList<Class_M_memory_info> startValues = new ArrayList<>();
        // One start entry is made for each index from 0 to 255 and stored with the server.
        for (int i = 0; i < 256; i++) startValues.add(new Class_M_memory_info(i));
        int serverID = (int) controller.insertServer(server, startValues);
        // insertServer returns a long id, which is cast to int; reading the server back confirms
        // the row was stored.
        assertEquals("127.0.0.1", controller.getOneServer(serverID).ipAddress);

        // a second panel as the new panel dialog makes it
        panel2 = new ClassPanel(-1, "Panel 2", 0, 0, 0, 0, Color.BLACK, 0, 0, 0, 0, null);
        // The panel joins the static list before it is inserted, so updatePanelsOrder writes it as
        // the second panel after the first.
        ActivityMain.panels.add(panel2);
        panel2.ID = (int) controller.insertPanel(panel2);
        controller.updatePanelsOrder(ActivityMain.panels);

        // one widget of each part of the store, from the dialogs' templates
        ClassComponentFrame frame = new ClassComponentFrame();
        frame.panelID = panel2.ID;
        frame.x = 10;
        frame.y = 20;
        frame.width = 300;
        controller.insertFrame(frame);

        ClassComponentText text = new ClassComponentText(-1, "Tank", 30, 40, 30, 0, -1, panel2.ID, 0, 0, ClassSelectorFont.fontID_Default);
        controller.insertText(text);

        // Only the X of 50 and the images of this button are checked later.
        ClassComponentButton button = new ClassComponentButton(-1, serverID, 0, 0, panel2.ID, 50, 60, 40, 40, 0, 0, new ClassButtonActionParams(0, 0, 0, 0, 1000, 0, "", 0, 0, "", 2, -1, 0, 1), new ClassButtonActionParams(1, 0, 0, 0, 1000, 0, "", 0, 0, "", 2, -1, 0, 1), new ClassButtonActionParams(2, 0, 0, 0, 1000, 0, "", 0, 0, "", 2, -1, 0, 1), -1, 0, 0, 255, 0, "", 0, 0, 1, 100, 100, 1, 2, 100, 65535, 0, 100, 0, 0, 0, 0, 43200, 0, 0, 0, 0, new ArrayList<ClassCommand>(), 0, 0, 0, -1, 0, 0, -1, 0, "", "", "", 0, 0, 0, 0, 0, 0, 0, 0, 0, "");
        // Marked as a custom-image button; the insert stores bmpList under an imagesID that
        // assertSameImages reads back.
        button.imagesDefaultID = ClassSelectorButtons.CUSTOM_BUTTON;
        buttonImages.add(makeBitmap(Color.RED));
        buttonImages.add(makeBitmap(Color.GREEN));
        // A copy of the list, so that changes to bmpList do not alter buttonImages; the bitmaps
        // themselves are shared.
        button.bmpList = new ArrayList<>(buttonImages);
        controller.insertButton(button, null);

        ClassComponentValueDisplay valueDisplay = new ClassComponentValueDisplay();
        valueDisplay.panelID = panel2.ID;
        valueDisplay.serverID = serverID;
        valueDisplay.x = 70;
        controller.insertValueDisplay(valueDisplay);

        ClassComponentLogicalGate gate = new ClassComponentLogicalGate();
        gate.panelID = panel2.ID;
        gate.y = 90;
        controller.insertLogicalGate(gate);

        ClassComponentValuesTable table = new ClassComponentValuesTable();
        table.panelID = panel2.ID;
        table.y = 110;
        controller.insertValueTable(table);

        // Rebuilds the views from the store, so every test starts from the reloaded panel rather
        // than from the objects above.
        activity.reLoadPanels();
        idle();
    }

    void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    // a small bitmap with a pixel of its own in each corner
    static Bitmap makeBitmap(int color) {
        // A 40 by 40 bitmap filled with the given colour and given distinct corner pixels, so a
        // flipped or shifted image fails sameAs.
        Bitmap bmp = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        bmp.setPixel(0, 0, Color.BLUE);
        bmp.setPixel(39, 39, Color.WHITE);
        return bmp;
    }

    RelativeLayout panelLayout(int panelID) {
        // getPanelPositionByID turns a panel ID into the index of its layout in the container.
        return (RelativeLayout) ActivityMain.RL_panelsContainer.getChildAt(ActivityMain.getPanelPositionByID(panelID));
    }

    <T extends View> T find(RelativeLayout rl, Class<T> cls) {
        for (int i = 0; i < rl.getChildCount(); i++) {
            // Returns the first child of the given class, or null when there is none.
            if (cls.isInstance(rl.getChildAt(i))) return cls.cast(rl.getChildAt(i));
        }
        return null;
    }

    void assertSameImages(int imagesID) {
        ArrayList<Bitmap> stored = controller.getButtonImages(imagesID);
        // Compares the image count first, then each bitmap in order; images are therefore expected
        // in the same order they were given.
        assertEquals(buttonImages.size(), stored.size());
        for (int i = 0; i < stored.size(); i++) assertTrue("image " + i, buttonImages.get(i).sameAs(stored.get(i)));
    }

    @Test
    public void reloadedPanelShowsTheStoredWidgets() {
        RelativeLayout rl = panelLayout(panel2.ID);
        // Six widgets were inserted, so six views are expected.
        assertEquals(6, rl.getChildCount());
        assertEquals(10f, find(rl, CustomView_frame.class).getX(), 0);
        assertEquals(300, find(rl, CustomView_frame.class).io.width);
        assertEquals("Tank", find(rl, CustomView_text.class).io.textValue);
        assertEquals(40f, find(rl, CustomView_text.class).getY(), 0);
        assertEquals(70f, find(rl, CustomView_valueDisplay.class).getX(), 0);
        assertEquals(90f, find(rl, CustomView_logicalGate.class).getY(), 0);
        assertEquals(110f, find(rl, CustomView_valueTable.class).getY(), 0);
        CustomView_button buttonView = find(rl, CustomView_button.class);
        assertEquals(50f, buttonView.getX(), 0);
        assertSameImages(buttonView.io.imagesID);
    }

    @Test
    public void movedButtonStandsAtItsNewPlaceAfterReload() {
        CustomView_button buttonView = find(panelLayout(panel2.ID), CustomView_button.class);
        // what the view stores when a drag ends
        buttonView.setX(120);
        buttonView.setY(140);
        // Writes the float position the view now holds, just as a finished drag would.
        controller.updateButtonPosition(buttonView.io.ID, buttonView.getX(), buttonView.getY());
        activity.reLoadPanels();
        // The reload makes new views, so the button has to be looked up again.
        buttonView = find(panelLayout(panel2.ID), CustomView_button.class);
        assertEquals(120f, buttonView.getX(), 0);
        assertEquals(140f, buttonView.getY(), 0);
        assertSameImages(buttonView.io.imagesID);
    }

    @Test
    public void deletedButtonAndItsImagesAreGoneAfterReload() {
        CustomView_button buttonView = find(panelLayout(panel2.ID), CustomView_button.class);
        int imagesID = buttonView.io.imagesID;
        // onDelete removes the button from the store together with its image rows, which is why
        // the stored set reads back with no entries.
        buttonView.onDelete();
        activity.reLoadPanels();
        assertNull(find(panelLayout(panel2.ID), CustomView_button.class));
        // The other five widgets stay on the panel.
        assertEquals(5, panelLayout(panel2.ID).getChildCount());
        assertEquals(0, controller.getButtonImages(imagesID).size());
    }

    @Test
    public void panelFileCarriesTheWidgetsToAnotherPanel() {
        int panel1ID = ActivityMain.panels.get(0).ID;
        CustomView_button buttonView = find(panelLayout(panel2.ID), CustomView_button.class);
        int imagesID = buttonView.io.imagesID;
        // The export goes to a file in the cache folder with the panel extension.
        String path = new File(activity.getCacheDir(), "panel" + ActivityMain.panel_extention).getAbsolutePath();
        activity.savePanelFile(path, ActivityMain.getPanelPositionByID(panel2.ID));

        // what loadPanel does with the file that its picker returns
        int panelPos = ActivityMain.getPanelPositionByID(panel1ID);
        // The file's widgets are copied into the live database under the first panel, then only
        // that panel's views are cleared and rebuilt from the store.
        activity.addPanelComponents(new ClassDatabase(ActivityMain.appContext, path, true), panelPos);
        panelLayout(panel1ID).removeAllViews();
        activity.loadOnePanelComponents(panelPos, panel1ID);

        RelativeLayout rl = panelLayout(panel1ID);
        assertEquals(6, rl.getChildCount());
        assertEquals("Tank", find(rl, CustomView_text.class).io.textValue);
        assertEquals(50f, find(rl, CustomView_button.class).getX(), 0);
        assertNotNull(find(rl, CustomView_valueTable.class));
        CustomView_button importedView = find(rl, CustomView_button.class);
        // The imported button gets an image set of its own, a copy of the same bitmaps rather than
        // a share of the old set.
        assertTrue(importedView.io.imagesID != imagesID);
        assertSameImages(importedView.io.imagesID);

        // exporting again leaves the shown button on its own image set
        int importedImagesID = importedView.io.imagesID;
        // Exports the imported panel to a second file, and its button must keep the same imagesID
        // afterwards.
        activity.savePanelFile(path + "2", panelPos);
        assertEquals(importedImagesID, importedView.io.imagesID);
    }
}
