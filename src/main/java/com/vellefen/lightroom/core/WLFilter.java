package com.vellefen.lightroom.core;

import android.content.Context;

import com.vellefen.lightroom.BitmapCache;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

/**
 * A named filter made of process units, and the factory that turns units into GPUImage filters.
 * It is stored as JSON inside the puzzle documents' snapshots, so the context is not kept in it.
 */
public class WLFilter {

    public String mFilterName;
    public String mPreview;

    private transient Context mContext;
    private List<WLProcessUnit> mProcessUnits = new ArrayList<WLProcessUnit>();

    public WLFilter(Context context) {
        mContext = context;
    }

    public void setProcessUnits(List<WLProcessUnit> processUnits) {
        mProcessUnits = processUnits;
    }

    /**
     * New filters on every call: one filter object may be used by several documents, rendered at
     * the same time, and each render destroys its group afterwards.
     */
    public GPUImageFilterGroup getFilterGroup() {
        return new GPUImageFilterGroup(getFilterGroupByUnits(mProcessUnits, mContext));
    }

    public static List<GPUImageFilter> getFilterGroupByUnits(List<WLProcessUnit> units, Context context) {
        List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();
        for (WLProcessUnit unit : units) {
            filters.add(getFilterByUnit(unit, context));
        }
        return filters;
    }

    /**
     * Builds the filter the unit names, calls each filter-map entry as that filter's setter and
     * gives the unit's textures to it as its input images. The degree is left to the caller.
     */
    public static GPUImageFilter getFilterByUnit(WLProcessUnit unit, Context context) {
        GPUImageFilter filter;
        try {
            filter = (GPUImageFilter) Class.forName(unit.getFilterName()).newInstance();
            if (unit.getFilterMap() != null) {
                for (Map.Entry<String, Object> entry : unit.getFilterMap().entrySet()) {
                    Method setter = findSetter(filter.getClass(), entry.getKey());
                    setter.invoke(filter, toParameter(setter.getParameterTypes()[0], entry.getValue()));
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot build filter " + unit.getFilterName(), e);
        }
        if (filter instanceof GPUImageTwoInputFilter && unit.getTexturePath1() != null) {
            ((GPUImageTwoInputFilter) filter).setBitmap(BitmapCache.getInstance().getBitmap(unit.getTexturePath1()));
        }
        if (filter instanceof WLGPUImageThreeInputFilter && unit.getTexturePath2() != null) {
            ((WLGPUImageThreeInputFilter) filter).setBitmap3(BitmapCache.getInstance().getBitmap(unit.getTexturePath2()));
        }
        if (filter instanceof WLGPUImageGaussianBlurFilter) {
            ((WLGPUImageGaussianBlurFilter) filter).setContext(context);
        }
        return filter;
    }

    private static Method findSetter(Class<?> type, String name) throws NoSuchMethodException {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == 1) {
                return method;
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + name);
    }

    /**
     * Fits a map value to the setter's parameter: numbers may be boxed or, after JSON, Double;
     * float arrays may come back as lists of numbers.
     */
    private static Object toParameter(Class<?> type, Object value) {
        if ((type == float.class || type == Float.class) && value instanceof Number) {
            return ((Number) value).floatValue();
        }
        if ((type == int.class || type == Integer.class) && value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (type == float[].class && value instanceof List) {
            List<?> list = (List<?>) value;
            float[] array = new float[list.size()];
            for (int i = 0; i < array.length; i++) {
                array[i] = ((Number) list.get(i)).floatValue();
            }
            return array;
        }
        return value;
    }
}
