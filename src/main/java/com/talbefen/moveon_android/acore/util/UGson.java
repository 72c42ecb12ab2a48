/*
 * Serializes objects with one shared Gson instance, and streams a LocationBean with its nested
 * SubmitVirtualRunRequest to and from UTF-8 JSON. writeJsonStream(FileOutputStream, ...) and
 * readJsonStream use the same key names, so a bean written by one is rebuilt by the other, and the
 * reader accepts keys in any order and skips unknown ones. A second writeJsonStream emits only a
 * submit request and returns the stream's text. Location items and virtual run ids go through Gson
 * one element at a time, while the enclosing objects are written and read key by key.
 */
package com.talbefen.moveon_android.acore.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.talbefen.moveon_android.model.SubmitVirtualRunRequest;
import com.talbefen.moveon_android.model.beans.LocationBean;
import com.orhanobut.logger.Logger;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UGson {

    /**
     * Built with default settings and shared by every method; Gson instances are thread-safe, so
     * concurrent calls can share it.
     */
    private static Gson mGson = new GsonBuilder().create();

    /**
     * Any exception from Gson is printed and turned into an empty string, so callers get ""
     * instead of an exception on failure.
     */
    public static String flatten(Object object) {

        try {
            return mGson.toJson(object);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Takes a reflection Type so that generic targets, such as a list of beans, keep their element
     * type, which a plain Class cannot express.
     */
    public static <T> T reflectToArray(String response, Type type) {
        return mGson.fromJson(response, type);
    }
    public static <T> T reflect(String response, Class<T> type) {
        return mGson.fromJson(response, type);
    }


    /**
     * Reads the object one key at a time, and a key that is absent leaves the matching
     * LocationBean field at its default. The reader closes the underlying stream once the object
     * ends, so the caller must not reuse it.
     */
    public static LocationBean readJsonStream(FileInputStream in) throws IOException {
        Log.e("Debug", "Reading...");

        JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
        LocationBean mLocationBean = new LocationBean();
        List<LocationBean.LocationItem> mLocationItemList = new ArrayList<>();

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("isOverSpeed")) {
                mLocationBean.setOverSpeed(reader.nextBoolean());
            } else if (name.equals("isTeleportation")) {
                mLocationBean.setTeleportation(reader.nextBoolean());
            } else if (name.equals("totalDistance")) {
                mLocationBean.setTotalDistance(reader.nextDouble());
            } else if (name.equals("totalReferenceDistance")) {
                mLocationBean.setTotalReferenceDistance(reader.nextDouble());
            } else if (name.equals("submitRequest")) {
                // The nested object is read by its own loop until its closing brace; the request
                // is attached before endObject, which only consumes that brace.
                SubmitVirtualRunRequest mSubmitVirtualRunRequest =  new SubmitVirtualRunRequest();
                reader.beginObject();
                    while (reader.hasNext()) {
                        String key = reader.nextName();
                        if (key.equals("category")) {
                            mSubmitVirtualRunRequest.setCategory(reader.nextString());
                        } else if (key.equals("startDate")){
                            mSubmitVirtualRunRequest.setStartDate(reader.nextLong());
                        } else if (key.equals("endDate")) {
                            mSubmitVirtualRunRequest.setEndDate(reader.nextLong());
                        } else if (key.equals("distance")) {
                            mSubmitVirtualRunRequest.setDistance(reader.nextDouble());
                        } else if (key.equals("duration")) {
                            mSubmitVirtualRunRequest.setDuration(reader.nextLong());
                        } else if (key.equals("averageSpeed")) {
                            mSubmitVirtualRunRequest.setAverageSpeed(reader.nextDouble());
                        } else if (key.equals("calories")) {
                            mSubmitVirtualRunRequest.setCalories(reader.nextInt());
                        } else if (key.equals("route")) {
                            mSubmitVirtualRunRequest.setRoute(reader.nextString());
                        } else if (key.equals("competitionId")) {
                            mSubmitVirtualRunRequest.setCompetitionId(reader.nextInt());
                        } else if (key.equals("virtualRunIds")){
                            // Each array element is read by Gson straight from the same reader,
                            // which moves past that element before hasNext checks again.
                            reader.beginArray();
                            List<Integer> virtualRunIds = new ArrayList<>();
                            while (reader.hasNext()) {
                                virtualRunIds.add(mGson.fromJson(reader, Integer.class));
                            }
                            mSubmitVirtualRunRequest.setVirtualRunIds(virtualRunIds);
                            reader.endArray();
                        } else {
                            // Unknown keys inside the request are skipped, so extra fields do not
                            // break reading.
                            reader.skipValue();
                        }
                    }
                mLocationBean.setSubmitRequest(mSubmitVirtualRunRequest);
                reader.endObject();
            } else if (name.equals("data")){
                reader.beginArray();
                while (reader.hasNext()) {
                    mLocationItemList.add(mGson.fromJson(reader,LocationBean.LocationItem.class));
                }
                reader.endArray();
                mLocationBean.setData(mLocationItemList);
            } else {
                reader.skipValue();
            }

        }
        reader.endObject();
        reader.close();
        Log.e("Debug","Done");

        return mLocationBean;
    }

    /**
     * Logs the bean as JSON, then writes the keys readJsonStream expects, with data before
     * submitRequest, an order the reader does not depend on. The stream is closed at the end.
     */
    public static void writeJsonStream(FileOutputStream out, LocationBean mLocationBean) throws IOException {

        Log.e("Debug","Writing...");
        Logger.json(flatten(mLocationBean));

        JsonWriter writer = new JsonWriter(new OutputStreamWriter(out, "UTF-8"));
        writer.setIndent("    ");
        // Null fields are left out, since the reader reads each key as a number or text.
        writer.setSerializeNulls(false);
        writer.beginObject();
            writer.name("isOverSpeed").value(mLocationBean.isOverSpeed())
                  .name("isTeleportation").value(mLocationBean.isTeleportation())
                  .name("totalDistance").value(mLocationBean.getTotalDistance())
                  .name("totalReferenceDistance").value(mLocationBean.getTotalReferenceDistance())
                  .name("data");
            writer.beginArray();
                // Each location item is written by Gson as a nested object directly into the open
                // array.
                for (LocationBean.LocationItem mLocationItem : mLocationBean.getData()) {
                    mGson.toJson(mLocationItem, LocationBean.LocationItem.class, writer);
                }
            writer.endArray();
            writer.name("submitRequest");
            writer.beginObject();
                writer.name("category").value(mLocationBean.getSubmitRequest().getCategory())
                      .name("startDate").value(mLocationBean.getSubmitRequest().getStartDate())
                      .name("endDate").value(mLocationBean.getSubmitRequest().getEndDate())
                      .name("distance").value(mLocationBean.getSubmitRequest().getDistance())
                      .name("duration").value(mLocationBean.getSubmitRequest().getDuration())
                      .name("averageSpeed").value(mLocationBean.getSubmitRequest().getAverageSpeed())
                      .name("calories").value(mLocationBean.getSubmitRequest().getCalories())
                      .name ("route").value(mLocationBean.getSubmitRequest().getRoute())
                      .name("competitionId").value(mLocationBean.getSubmitRequest().getCompetitionId());
                      // virtualRunIds is written only for a non-null, non-empty list, so a bean
                      // without ids reads back with that field unset.
                      if (Validator.isValidList(mLocationBean.getSubmitRequest().getVirtualRunIds())) {
                          writer.name("virtualRunIds");
                          writer.beginArray();
                              for (int i = 0; i < mLocationBean.getSubmitRequest().getVirtualRunIds().size(); i++) {
                                  mGson.toJson(mLocationBean.getSubmitRequest().getVirtualRunIds().get(i), Integer.class, writer);
                              }
                          writer.endArray();
                      }
            writer.endObject();
        writer.endObject();
        writer.close();

        Log.e("Debug","Done");

    }

    /**
     * Unlike the file writer, this one keeps JsonWriter's default of writing null values as JSON
     * null, and writes the virtualRunIds array even when it is empty. The returned text is the
     * stream's own toString, which holds the written JSON for a ByteArrayOutputStream, whose
     * content stays readable after close.
     */
    public static String writeJsonStream(OutputStream out, SubmitVirtualRunRequest mSubmitVirtualRunRequest) throws IOException {

        Log.e("Debug","Writing...");

        Logger.json(flatten(mSubmitVirtualRunRequest));

        JsonWriter writer = new JsonWriter(new OutputStreamWriter(out, "UTF-8"));
        writer.setIndent("    ");
        writer.beginObject();
        writer.name("category").value(mSubmitVirtualRunRequest.getCategory())
                .name("startDate").value(mSubmitVirtualRunRequest.getStartDate())
                .name("endDate").value(mSubmitVirtualRunRequest.getEndDate())
                .name("distance").value(mSubmitVirtualRunRequest.getDistance())
                .name("duration").value(mSubmitVirtualRunRequest.getDuration())
                .name("averageSpeed").value(mSubmitVirtualRunRequest.getAverageSpeed())
                .name("calories").value(mSubmitVirtualRunRequest.getCalories())
                .name ("route").value(mSubmitVirtualRunRequest.getRoute())
                .name("competitionId").value(mSubmitVirtualRunRequest.getCompetitionId())
                .name("virtualRunIds");
        writer.beginArray();
            for (int i = 0; i < mSubmitVirtualRunRequest.getVirtualRunIds().size(); i++) {
                mGson.toJson(mSubmitVirtualRunRequest.getVirtualRunIds().get(i), Integer.class, writer);
            }
        writer.endArray();
        writer.endObject();
        writer.close();
        Log.e("Debug","Done");

        Log.e("Debug", out.toString());
        return out.toString();
    }
}
