/*
 * Keeps the puzzle image list as a JSON array stored as a string under "IMAGE_LIST" in the
 * "PUZZLE_SETTING" shared preferences, and loads it once on construction. Each add method builds
 * one JSON record, writes a PNG thumbnail to a fresh UUID-named file in the app files directory,
 * appends the record and saves at once. Type 0 records refer to a resource id and type 1 records
 * to an image file path. removeImage deletes the record's files and rebuilds the array in memory,
 * so saveImageList must be called afterwards to persist the removal.
 */
package galneza.tonypeng.puzzleit;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.WindowManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manage collection of puzzle images
 */
@SuppressWarnings("unused")
public class PuzzleImageStore {
    private Context context;
    private JSONArray imageList;

    public PuzzleImageStore(Context context) {
        this.context = context;
        loadImageList();
    }

    public void loadImageList() {
        SharedPreferences setting = context.getSharedPreferences("PUZZLE_SETTING", Context.MODE_PRIVATE);
        String imageListJson = setting.getString("IMAGE_LIST", "");
        // The getString default is "", so an empty string means no list has been stored yet and an
        // empty array is used.
        if(imageListJson == null || imageListJson.isEmpty()) {
            imageList = new JSONArray();
        } else {
            // If the stored text fails to parse, the exception is only printed.
            try {
                imageList = new JSONArray(imageListJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Sets "checked" to false on every record in memory each time the list is loaded.
        for (int i=0; i<imageList.length(); ++i) {
            try {
                JSONObject jsonImage = (JSONObject)imageList.get(i);
                jsonImage.put("checked", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void addResourceImage(int imageId) {
        JSONObject jsonImage = new JSONObject();
        try {
            jsonImage.put("type", 0);   // 0: resource image type
            jsonImage.put("main_image_id", imageId);
            // Adds 18 keys, "3x3" through "20x20", one for each square grid size, each starting at
            // 0.
            for(int r = 3; r <= 20; ++r)
                jsonImage.put(String.format(Locale.US, "%dx%d", r, r), 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Create and save thumbnail for the image
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        // Both bounds are a third of the display width, so a 1080-pixel-wide display asks for a
        // 360x360 thumbnail.
        Bitmap thumbImage = BitmapDecoder.decodeSampledResource(context.getResources(), imageId, wm.getDefaultDisplay().getWidth()/3,
                wm.getDefaultDisplay().getWidth()/3);
        File file;
        String path;
        // Draws random UUID names until one names no existing file, so an existing file is never
        // overwritten.
        do {
            path = context.getFilesDir() + "/" + UUID.randomUUID().toString();
            file = new File(path);
        } while (file.exists());
        try {
            jsonImage.put("thumb_image", path);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Try-with-resources closes the stream even when compress fails; PNG is lossless, so the
        // quality value 90 has no effect.
        try (OutputStream os = new BufferedOutputStream(new FileOutputStream(file))) {
            thumbImage.compress(Bitmap.CompressFormat.PNG, 90, os);
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }

        imageList.put(jsonImage);
        saveImageList();
    }

    /**
     * Copies the bitmap into its own file and registers that file as a type 1 image, which then
     * gets a second file for its thumbnail.
     */
    public void addBitmapImage(Bitmap bitmap) {
        File file;
        String path;
        do {
            path = context.getFilesDir() + "/" + UUID.randomUUID().toString();
            file = new File(path);
        } while (file.exists());
        try (OutputStream os = new BufferedOutputStream(new FileOutputStream(file))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, os);
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }

        addFileImage(path);
    }

    public void addFileImage(String path) {
        JSONObject jsonImage = new JSONObject();
        try {
            jsonImage.put("type", 1);   // 1: file image type
            jsonImage.put("main_image_path", path);
            for(int r = 3; r <= 20; ++r)
                jsonImage.put(String.format(Locale.US, "%dx%d", r, r), 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Create and save thumbnail for the image
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Bitmap thumbImage = BitmapDecoder.decodeSampledFile(path, wm.getDefaultDisplay().getWidth()/3,
                wm.getDefaultDisplay().getWidth()/3);
        File file;
        String thumbPath;
        do {
            thumbPath = context.getFilesDir() + "/" + UUID.randomUUID().toString();
            file = new File(thumbPath);
        } while (file.exists());
        try {
            jsonImage.put("thumb_image", thumbPath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try (OutputStream os = new BufferedOutputStream(new FileOutputStream(file))) {
            thumbImage.compress(Bitmap.CompressFormat.PNG, 90, os);
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }

        imageList.put(jsonImage);
        saveImageList();
    }

    /**
     * Returns null when the index has no object, because the JSONException is caught and printed.
     */
    public JSONObject getImage(int imageIndex) {
        JSONObject image = null;
        try {
            image = imageList.getJSONObject(imageIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return image;
    }

    public void saveImageList() {
        SharedPreferences setting = context.getSharedPreferences("PUZZLE_SETTING", Context.MODE_PRIVATE);
        SharedPreferences.Editor editSetting = setting.edit();
        editSetting.putString("IMAGE_LIST", imageList.toString());
        // commit writes the preferences synchronously before returning.
        editSetting.commit();
    }

    public int getImageCount() {
        return imageList.length();
    }

    public void removeImage(int imageIndex) {
        JSONObject jsonImage = null;
        try {
            jsonImage = imageList.getJSONObject(imageIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(jsonImage != null) {
            try {
                // Only type 1 records own a main image file; resource images have just a thumbnail
                // file to delete.
                if(jsonImage.getInt("type") == 1) {
                    String path = jsonImage.getString("main_image_path");
                    File file = new File(path);
                    file.delete();
                }
                String path = jsonImage.getString("thumb_image");
                File file = new File(path);
                file.delete();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The record leaves the list even if reading it or deleting its files failed above.
        imageList = removeAt(imageIndex, imageList);
    }

    /**
     * Entries that are not JSON objects are skipped, so the result can be shorter than the array.
     */
    public static List<JSONObject> toObjectList(JSONArray array) {
        int len = array.length();
        List<JSONObject> list = new ArrayList<>(len);
        for (int i = 0; i < len; i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj != null) {
                list.add(obj);
            }
        }
        return list;
    }

    /**
     * Builds a new array rather than changing the original; for example, index 1 of [A, B, C]
     * gives [A, C]. An index outside the list makes list.remove throw IndexOutOfBoundsException.
     */
    public static JSONArray removeAt(int index, JSONArray original) {
        List<JSONObject> list = toObjectList(original);
        list.remove(index);
        JSONArray jsonArray = new JSONArray();
        for (JSONObject obj : list) {
            jsonArray.put(obj);
        }
        return jsonArray;
    }
}
