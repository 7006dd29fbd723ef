/*
 * Drives the card-photo app end to end under Robolectric. It covers the folder grid on
 * MainActivity backed by LitePal's CardDir table, the add menu, the long-press folder menu and the
 * create/edit dialog. It also covers the photo screen CardActivity with camera capture, cropping,
 * deletion and preview, plus the help, about and back navigation. Each test starts from a freshly
 * set-up MainActivity whose first start has seeded three folders. The helpers act for the user:
 * grid lays the RecyclerView out so view holders exist, choose taps a popup row, hold gives a long
 * press, confirm fills and submits the dialog, and idle advances the main looper's clock so posted
 * work runs.
 */
package me.zhouzhuo810.cardphoto;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;

import me.zhouzhuo810.cardphoto.table.CardDir;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private Application app;
    private MainActivity main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private List<CardDir> folders() {
        // Ordered by id, so list positions match the grid, which the tests expect in id order.
        return LitePal.where().order("id").find(CardDir.class);
    }

    private RecyclerView grid() {
        RecyclerView grid = main.findViewById(R.id.rv_folder);
        // Without a measure and layout the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition finds nothing. 640 × 2000 is tall enough for every row
        // the tests use.
        grid.measure(0, 0);
        grid.layout(0, 0, 640, 2000);
        return grid;
    }

    private void idle(int millis) {
        // Runs main-looper work due within the given time, including delayed posts and long-press
        // timers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Taps row position of the popup that is showing.
     */
    private void choose(int position) {
        // The popup's content view is a ListView. Tapping a row runs the menu action, and the idle
        // lets its posted work finish.
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        list.performItemClick(null, position, position);
        idle(100);
    }

    /**
     * Presses past the long-press timeout, then lets go; activities started before are forgotten.
     */
    private void hold(View view) {
        // Clearing first lets callers check that the long press itself started nothing.
        shadowOf(main).clearNextStartedActivities();
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Holding past the long-press timeout makes the view treat the touch as a long press
        // instead of a click on release.
        idle(ViewConfiguration.getLongPressTimeout() + 200);
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        idle(100);
    }

    private void openFolderMenu(int position) {
        hold(grid().findViewHolderForAdapterPosition(position).itemView);
        // A long press on a folder opens its menu rather than the folder.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private View dialogView() {
        // The dialog is shown under the tag MainActivity; the result is null when none is showing.
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("MainActivity");
        return dialog == null ? null : dialog.getView();
    }

    private void confirm(String name, String width, String height) {
        View dialog = dialogView();
        ((EditText) dialog.findViewById(R.id.et_msg)).setText(name);
        ((EditText) dialog.findViewById(R.id.et_width)).setText(width);
        ((EditText) dialog.findViewById(R.id.et_height)).setText(height);
        dialog.findViewById(R.id.tv_right).performClick();
        // Gives the dialog's save and the grid reload time to run on the main looper.
        idle(500);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void firstStartSeedsDefaultFoldersOnce() {
        List<CardDir> seeded = folders();
        // The first start seeds three folders; the first is 855 × 541 and the third is 297 high.
        assertEquals(3, seeded.size());
        assertEquals("常用IC/ID卡", seeded.get(0).getFolderName());
        assertEquals(855, seeded.get(0).getWidth());
        assertEquals(541, seeded.get(0).getHeight());
        assertEquals("驾驶证封面", seeded.get(1).getFolderName());
        assertEquals("A4纸", seeded.get(2).getFolderName());
        assertEquals(297, seeded.get(2).getHeight());

        // Running Application.onCreate a second time adds no more folders.
        app.onCreate();
        assertEquals(3, folders().size());
    }

    @Test
    public void gridShowsFoldersInIdOrderAndPullReloads() throws Exception {
        RecyclerView grid = grid();
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("A4纸", text(grid.findViewHolderForAdapterPosition(2).itemView, R.id.tv_name));
        // Starting MainActivity asks for permission to write external storage.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        CardDir dir = new CardDir();
        dir.setFolderName("护照");
        dir.save();
        // A saved row does not appear until the grid reloads.
        assertEquals(3, grid.getAdapter().getItemCount());
        // A pull ends in SwipeRefreshLayout's listener, which the stand-in hands on to.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // The field is private, hence setAccessible before it is read.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.refreshLayout))).onRefresh();
        // After the refresh the new folder is the fourth item, last in id order.
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals("护照", text(grid().findViewHolderForAdapterPosition(3).itemView, R.id.tv_name));
    }

    @Test
    public void refusedStorageIsNotAskedAgainOnTheResumeTheAnswerBrings() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // This is the storage request made during setup.
        ShadowActivity.PermissionsRequest asked = shadowOf(controller.get()).getLastRequestedPermission();
        controller.pause();
        // The denial arrives while the activity is paused, as it does when the system dialog
        // covers the activity.
        controller.get().onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        controller.resume();
        // The resume that follows the answer must not ask again, so the last request is still the
        // same object.
        assertSame(asked, shadowOf(controller.get()).getLastRequestedPermission());
        controller.pause().resume();
        // A later pause and resume does ask again, making a new request.
        assertNotSame(asked, shadowOf(controller.get()).getLastRequestedPermission());
    }

    @Test
    public void newFolderIsSavedAndShownLast() {
        // rl_add opens a popup: row 0 creates a folder, row 1 opens the help screen and row 2 the
        // about screen, as the tests below use them.
        main.findViewById(R.id.rl_add).performClick();
        choose(0);
        assertEquals("新建文件夹", text(dialogView(), R.id.tv_title));
        // The name, width and height from the dialog are stored as a new row, last in id order.
        confirm("护照", "125", "88");

        CardDir added = folders().get(3);
        assertEquals("护照", added.getFolderName());
        assertEquals(125, added.getWidth());
        assertEquals(88, added.getHeight());
        assertEquals("护照", text(grid().findViewHolderForAdapterPosition(3).itemView, R.id.tv_name));
    }

    @Test
    public void blankOrNonNumericSizesBecomeOne() {
        main.findViewById(R.id.rl_add).performClick();
        choose(0);
        // An empty width and a non-numeric height are each saved as 1.
        confirm("便签", "", "abc");

        CardDir added = folders().get(3);
        assertEquals(1, added.getWidth());
        assertEquals(1, added.getHeight());
    }

    @Test
    public void editFolderFillsTheDialogAndSaves() {
        openFolderMenu(1);
        // Row 0 of the folder menu edits and row 1 deletes.
        choose(0);
        View dialog = dialogView();
        assertEquals("修改文件夹", text(dialog, R.id.tv_title));
        assertEquals("驾驶证封面", text(dialog, R.id.et_msg));
        // The second seeded folder is 95 × 66, so the dialog opens with those values.
        assertEquals("95", text(dialog, R.id.et_width));
        assertEquals("66", text(dialog, R.id.et_height));
        confirm("驾驶证", "100", "70");

        List<CardDir> all = folders();
        // Editing updates the row in place, so the count stays 3.
        assertEquals(3, all.size());
        assertEquals("驾驶证", all.get(1).getFolderName());
        assertEquals(100, all.get(1).getWidth());
        assertEquals("驾驶证", text(grid().findViewHolderForAdapterPosition(1).itemView, R.id.tv_name));
    }

    @Test
    public void editingAFolderGoneMeanwhileToastsWithoutDialog() {
        openFolderMenu(0);
        // The folder is removed after its menu opened, so the edit finds nothing.
        LitePal.delete(CardDir.class, folders().get(0).getId());
        choose(0);
        assertEquals("文件夹不存在或已被删除~", ShadowToast.getTextOfLatestToast());
        // A toast is shown instead of a dialog.
        assertNull(dialogView());
    }

    @Test
    public void deleteFolderToastsAndReloads() {
        openFolderMenu(0);
        choose(1);
        assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
        // Deleting reloads the grid, leaving the two remaining folders.
        assertEquals(2, grid().getAdapter().getItemCount());
        assertEquals("驾驶证封面", folders().get(0).getFolderName());

        openFolderMenu(0);
        LitePal.delete(CardDir.class, folders().get(0).getId());
        // Deleting a folder that is already gone shows a different toast, and the grid still
        // reloads to the one remaining folder.
        choose(1);
        assertEquals("文件不存在或已被删除!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, grid().getAdapter().getItemCount());
    }

    /**
     * Plays the camera: writes a picture to the file the capture intent gives.
     */
    private void takePhoto(CardActivity card, int width, int height) throws Exception {
        card.findViewById(R.id.rl_add).performClick();
        // The photo button fires the camera intent with an output URI.
        Intent capture = shadowOf(card).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri uri = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The URI path is /photos/ followed by a path under the app's external files directory,
        // which is where the file is created.
        File file = new File(app.getExternalFilesDir(null), uri.getPath().substring("/photos/".length()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Returning RESULT_OK to the activity makes it process the written file.
        shadowOf(card).receiveResult(capture, Activity.RESULT_OK, null);
        Thread.sleep(5);
    }

    @Test
    public void folderTakesCropsDeletesAndPreviewsPhotos() throws Exception {
        // A tap on a folder opens CardActivity with the folder's id, name and size as extras.
        grid().findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(CardActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(folders().get(0).getId(), open.getIntExtra("folderId", 0));
        assertEquals("常用IC/ID卡", open.getStringExtra("folderName"));
        assertEquals(855, open.getIntExtra("width", 0));
        assertEquals(541, open.getIntExtra("height", 0));

        CardActivity card = Robolectric.buildActivity(CardActivity.class, open).setup().get();
        assertEquals("常用IC/ID卡", text(card.getWindow().getDecorView(), R.id.tv_title));
        takePhoto(card, 400, 300);
        takePhoto(card, 300, 600);
        card.findViewById(R.id.rl_add).performClick();
        // A cancelled capture leaves no file behind.
        shadowOf(card).receiveResult(shadowOf(card).getNextStartedActivity(), Activity.RESULT_CANCELED, null);

        // Photos are stored in a directory named after the folder id.
        File[] photos = new File(app.getExternalFilesDir(null), String.valueOf(folders().get(0).getId())).listFiles();
        assertEquals(2, photos.length);
        // Sorted by file name so that the first photo taken comes first.
        java.util.Arrays.sort(photos);
        Bitmap first = BitmapFactory.decodeFile(photos[0].getPath());
        assertEquals(400, first.getWidth());
        // Each photo is cropped to the folder's 855:541 shape, keeping its width: 400 × 541 / 855
        // = 253.1, kept as 253.
        assertEquals(253, first.getHeight());
        Bitmap second = BitmapFactory.decodeFile(photos[1].getPath());
        assertEquals(300, second.getWidth());
        // 300 × 541 / 855 = 189.8, kept as 189, so the height is truncated rather than rounded to
        // nearest.
        assertEquals(189, second.getHeight());
        // The size label starts with the photo count.
        assertTrue(text(card.getWindow().getDecorView(), R.id.tv_size).startsWith("2张照片, "));

        RecyclerView grid = card.findViewById(R.id.rv_photo);
        grid.measure(0, 0);
        grid.layout(0, 0, 640, 2000);
        assertEquals(2, grid.getAdapter().getItemCount());
        // A long press on a photo asks for confirmation instead of opening it.
        hold(grid.findViewHolderForAdapterPosition(0).itemView);
        assertNull(shadowOf(card).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        // Confirming deletes the file on disk, and the grid drops to one item.
        assertFalse(photos[0].exists());
        assertEquals(1, grid.getAdapter().getItemCount());

        // Laying out again binds the remaining photo at position 0.
        grid.layout(0, 0, 640, 2000);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent preview = shadowOf(card).getNextStartedActivity();
        // A tap on a photo opens PreviewActivity with the file path.
        assertEquals(photos[1].getPath(), preview.getStringExtra("path"));
        PreviewActivity onPhoto = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        PhotoView photoView = onPhoto.findViewById(R.id.photo_view);
        // A tap in the middle of the photo closes the preview.
        tap(photoView, photoView.getWidth() / 2, photoView.getHeight() / 2);
        assertTrue(onPhoto.isFinishing());
        PreviewActivity beside = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        // A tap at the corner closes it too.
        tap(beside.findViewById(R.id.photo_view), 1, 1);
        assertTrue(beside.isFinishing());
    }

    private void tap(View view, float x, float y) {
        // A down and an up at the same time and place make a tap, with no long-press delay.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void faqSendsMailThroughAChooser() {
        // Row 1 of the add menu opens the help screen.
        main.findViewById(R.id.rl_add).performClick();
        choose(1);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(QuestActivity.class.getName(), open.getComponent().getClassName());

        QuestActivity quest = Robolectric.buildActivity(QuestActivity.class, open).setup().get();
        // The email button opens a chooser wrapping an ACTION_SEND intent of type message/rfc822
        // with one recipient.
        quest.findViewById(R.id.tv_send_email).performClick();
        Intent chooser = shadowOf(quest).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals("admin@cardphoto.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void aboutShowsNameAndVersion() {
        main.findViewById(R.id.rl_add).performClick();
        // Row 2 of the add menu opens the about screen, which shows the version line.
        choose(2);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), open.getComponent().getClassName());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, open).setup().get();
        assertEquals("版本 1.0", text(about.getWindow().getDecorView(), R.id.tv_version));
    }

    @Test
    public void backClosesEveryScreen() {
        // Each screen is built without an intent and must close on its back button.
        Class<?>[] screens = {QuestActivity.class, AboutActivity.class, CardActivity.class};
        for (Class<?> screen : screens) {
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) screen).setup().get();
            activity.findViewById(R.id.rl_back).performClick();
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }
        // Pressing back on the main screen finishes it too.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
