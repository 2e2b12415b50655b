/*
 * Turns a Baidu transit plan into summary text and picks a Baidu map zoom level that fits a given
 * route length.
 */
package com.cymeto.suqianbus.route.bdmap;

import com.baidu.mapapi.search.route.TransitRouteLine;
import com.cymeto.suqianbus.route.utils.AMapUtil;
import com.cymeto.suqianbus.utils.AppConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * 百度换乘方案的文字与缩放级别
 */
public class BDMapUtil {

    /**
     * ARGS_TITLE：所乘线路名以“→”相连；ARGS_DES：耗时 · 全程 · 步行
     */
    public static Map<String, String> getBusPathDes(TransitRouteLine line) {
        StringBuilder title = new StringBuilder();
        int walk = 0;
        for (TransitRouteLine.TransitStep step : line.getAllStep()) {
            // Walking steps only add up their distance. Every other step with vehicle info adds
            // its vehicle title to the title, joined by arrows. For example, walk 300, ride K1,
            // walk 200, ride 2路 gives the title "K1→2路" and 500 m of walking.
            if (step.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING) {
                walk += step.getDistance();
            } else if (step.getVehicleInfo() != null) {
                if (title.length() > 0) {
                    title.append("→");
                }
                title.append(step.getVehicleInfo().getTitle());
            }
        }
        Map<String, String> map = new HashMap<>();
        // A plan with no vehicle step, meaning walking only, is titled "步行" instead of an empty
        // string.
        map.put(AppConstant.ARGS_TITLE, title.length() == 0 ? "步行" : title.toString());
        map.put(AppConstant.ARGS_DES, AMapUtil.getFriendlyTime(line.getDuration()) + " · "
                + AMapUtil.getFriendlyLength(line.getDistance()) + " · 步行" + AMapUtil.getFriendlyLength(walk));
        return map;
    }

    /**
     * 按全程米数给出能看到整条路线的地图缩放级别（3-19）
     */
    public static int getBDZoomGrade(float distance) {
        int[] scales = {20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 25000, 50000, 100000, 200000, 500000, 1000000, 2000000};
        for (int i = 0; i < scales.length; i++) {
            // The level is the first scale step whose value is at least one fifth of the distance,
            // counted down from 19. For example, 3000 m gives 600, first reached at 1000 (index
            // 5), so the level is 14. Anything past 10,000,000 m gets 3.
            if (distance / 5 <= scales[i]) {
                return 19 - i;
            }
        }
        return 3;
    }
}
