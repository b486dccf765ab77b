/*
 * Converts AppSyncBean to and from a single JSON object. Writing emits now and the three version
 * numbers first, then regions and categories as objects keyed by code, where each value maps a
 * detail name to its code or id, and units as an array of {funitId, funitName} objects. Reading
 * accepts the keys in any order, skips unknown keys, and rebuilds each group through a private
 * reader that mirrors the matching writer. The keys match AppCacheBean's, but here ritems and
 * iitems take a map shape instead of arrays.
 */
package com.sytalor.todaybusiness.bean;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;

public class AppSyncBeanTypeAdapter extends TypeAdapter<AppSyncBean> {
    //区域
    private static final String TAG_REGION_LIST = "ritems";

    private static final String TAG_REGION_DETAIL_VERSION = "rv";
    //商品单位
    private static final String TAG_UNIT_LIST = "uitems";

    private static final String TAG_UNIT_DETAIL_VERSION = "uv";
    //分类
    private static final String TAG_CATEGORY_LIST = "iitems";

    private static final String TAG_CATEGORY_DETAIL_VERSION = "iv";

    private static final String TAG_NOW = "now";

    /**
     * Every list must be non-null because each writer iterates its list directly, and an empty
     * list yields {} or [].
     */
    @Override
    public void write(JsonWriter out, AppSyncBean domain) throws IOException {
        out.beginObject();

        //时间戳
        out.name(TAG_NOW).value(domain.now);
        //更新版本号
        out.name(TAG_REGION_DETAIL_VERSION).value(domain.regionVersion);

        out.name(TAG_UNIT_DETAIL_VERSION).value(domain.unitVersion);

        out.name(TAG_CATEGORY_DETAIL_VERSION).value(domain.categoryVersion);

        out.name(TAG_REGION_LIST);
        writeRegionList(out, domain.regionList);

        out.name(TAG_UNIT_LIST);
        writeUnitList(out, domain.unitList);

        out.name(TAG_CATEGORY_LIST);
        writeCategoryList(out, domain.categoryList);

        out.endObject();
    }

    /**
     * For example, a region with code r1 and one detail named Alpha with code 5 is written as
     * "r1": {"Alpha": 5}, and a repeated code becomes a repeated key in the object.
     */
    private void writeRegionList(JsonWriter out, ArrayList<AppSyncBeanRegion> regionList) throws IOException {
        out.beginObject();
        for (AppSyncBeanRegion region : regionList) {
            out.name(region.regionCode);
            writeItemRegionList(out, region.regionDetail);
        }
        out.endObject();
    }

    private void writeItemRegionList(JsonWriter out, ArrayList<ItemRegion> regionDetail) throws IOException {
        out.beginObject();
        for (ItemRegion region : regionDetail) {
            out.name(region.name).value(region.code);
        }
        out.endObject();
    }

    private void writeUnitList(JsonWriter out, ArrayList<UitemsBean> unitList) throws IOException {
        out.beginArray();
        for (UitemsBean unit : unitList) {
            writeUnit(out, unit);
        }
        out.endArray();
    }

    /**
     * funitId is written first and funitName second, but readUnit accepts either order.
     */
    private void writeUnit(JsonWriter out, UitemsBean unit) throws IOException {
        out.beginObject();
        out.name("funitId").value(unit.funitId);
        out.name("funitName").value(unit.funitName);
        out.endObject();
    }

    private void writeCategoryList(JsonWriter out, ArrayList<AppSyncBeanCategory> categoryList) throws IOException {
        out.beginObject();
        for (AppSyncBeanCategory category : categoryList) {
            out.name(category.categoryCode);
            writeCategoryDetail(out, category.categoryDetail);
        }
        out.endObject();
    }

    /**
     * Only fitemTypeName and fitemTypeId are written, as key and value, so fparentItemTypeId does
     * not survive a round trip.
     */
    private void writeCategoryDetail(JsonWriter out, ArrayList<ItemCategory> categoryDetail) throws IOException {
        out.beginObject();
        for (ItemCategory category : categoryDetail) {
            out.name(category.fitemTypeName).value(category.fitemTypeId);
        }
        out.endObject();
    }


    /**
     * Starts from a fresh AppSyncBean, so any group absent from the input stays null and any
     * missing version or now stays 0; a repeated key overwrites the earlier value.
     */
    @Override
    public AppSyncBean read(JsonReader in) throws IOException {
        AppSyncBean domain = new AppSyncBean();
        in.beginObject();
        while (in.hasNext()) {
            switch (in.nextName()) {
                case TAG_NOW:
                    domain.now = in.nextLong();
                    break;
                case TAG_REGION_DETAIL_VERSION:
                    domain.regionVersion = in.nextInt();
                    break;
                case TAG_UNIT_DETAIL_VERSION:
                    domain.unitVersion = in.nextInt();
                    break;
                case TAG_CATEGORY_DETAIL_VERSION:
                    domain.categoryVersion = in.nextInt();
                    break;
                case TAG_REGION_LIST:
                    domain.regionList = readRegionList(in);
                    break;
                case TAG_UNIT_LIST:
                    domain.unitList = readUnitList(in);
                    break;
                case TAG_CATEGORY_LIST:
                    domain.categoryList = readCategoryList(in);
                    break;
                // Unknown keys are consumed whole, nested objects included, so payloads with extra
                // fields still parse.
                default:
                    in.skipValue();
                    break;
            }
        }
        in.endObject();
        return domain;
    }

    /**
     * Each member of the iitems object becomes one AppSyncBeanCategory, with the member name as
     * the categoryCode and its value as the detail map.
     */
    private ArrayList<AppSyncBeanCategory> readCategoryList(JsonReader in) throws IOException {

        ArrayList<AppSyncBeanCategory> list = new ArrayList<>();
        in.beginObject();
        while (in.hasNext()) {
            AppSyncBeanCategory category = new AppSyncBeanCategory();
            category.categoryCode = in.nextName();
            category.categoryDetail = readCategoryDetail(in);
            list.add(category);
        }
        in.endObject();
        return list;
    }

    private ArrayList<ItemCategory> readCategoryDetail(JsonReader in) throws IOException {
        ArrayList<ItemCategory> detailList = new ArrayList<>();
        in.beginObject();
        while (in.hasNext()) {
            ItemCategory category = new ItemCategory();
            // Each entry is name -> id, as writeCategoryDetail writes it; fparentItemTypeId stays null.
            category.fitemTypeName = in.nextName();
            category.fitemTypeId = in.nextString();
            detailList.add(category);
        }
        in.endObject();
        return detailList;
    }

    /**
     * Entries are appended in array order, and an empty array gives an empty list, not null.
     */
    private ArrayList<UitemsBean> readUnitList(JsonReader in) throws IOException {
        ArrayList<UitemsBean> list = new ArrayList<>();
        in.beginArray();
        while (in.hasNext()) {
            UitemsBean uniteItem = readUnit(in);
            list.add(uniteItem);
        }
        in.endArray();
        return list;
    }

    private UitemsBean readUnit(JsonReader in) throws IOException {
        // A unit object missing funitId gets the empty string while a missing funitName stays
        // null; for example, {"funitName": "box"} reads as id "" and name box.
        String funitId = "";
        String funitName = null;
        in.beginObject();
        while (in.hasNext()) {
            switch (in.nextName()) {
                case "funitId":
                    // nextString also accepts a JSON number and returns its text, so numeric ids
                    // are read as strings.
                    funitId = in.nextString();
                    break;
                case "funitName":
                    funitName = in.nextString();
                    break;
                default:
                    in.skipValue();
                    break;
            }
        }
        in.endObject();
        return new UitemsBean(funitName, funitId);
    }

    /**
     * Each member of the ritems object becomes one AppSyncBeanRegion keyed by its member name,
     * kept in document order.
     */
    private ArrayList<AppSyncBeanRegion> readRegionList(JsonReader in) throws IOException {
        ArrayList<AppSyncBeanRegion> list = new ArrayList<>();
        in.beginObject();
        while (in.hasNext()) {
            AppSyncBeanRegion region = new AppSyncBeanRegion();
            region.regionCode = in.nextName();
            region.regionDetail = readRegionDetail(in);
            list.add(region);
        }
        in.endObject();
        return list;
    }

    private ArrayList<ItemRegion> readRegionDetail(JsonReader in) throws IOException {
        // 每个条目为 名称 -> 编码
        ArrayList<ItemRegion> regionDetail = new ArrayList<>();
        in.beginObject();

        while (in.hasNext()) {
            // Java evaluates the arguments left to right, so nextName runs before nextInt as the
            // stream requires; a value that is not an int-range number makes nextInt throw.
            ItemRegion itemRegion = new ItemRegion(in.nextName(), in.nextInt());
            regionDetail.add(itemRegion);
        }
        in.endObject();

        return regionDetail;
    }
}
