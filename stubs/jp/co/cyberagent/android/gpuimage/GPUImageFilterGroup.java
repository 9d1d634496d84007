package jp.co.cyberagent.android.gpuimage;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for GPUImageFilterGroup of the GPUImage variant the engine was built on (not served by
 * any registry). It keeps the structure the engine's groups rely on: the children, the merged
 * list (a child group is inlined unless its mergeAble() is false), the enclosing group and the
 * root, and each filter's slot: the leaves of the whole tree are numbered in order from the root,
 * so a group's children take consecutive slots, getIndex() of a group is its first slot and
 * getSize() the number of slots it takes. Framebuffers are GL objects and are never made, so
 * mFrameBuffers and mFrameBufferTextures stay null.
 */
public class GPUImageFilterGroup extends GPUImageFilter {

    private static final float[] CUBE = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
    private static final float[] TEXTURE_NO_ROTATION = {0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};
    private static final float[] TEXTURE_FLIPPED = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};

    protected List<GPUImageFilter> mFilters;
    protected List<GPUImageFilter> mMergedFilters;
    public int[] mFrameBuffers;
    public int[] mFrameBufferTextures;

    protected final FloatBuffer mGLCubeBuffer = buffer(CUBE);
    protected final FloatBuffer mGLTextureBuffer = buffer(TEXTURE_NO_ROTATION);
    protected final FloatBuffer mGLTextureFlipBuffer = buffer(TEXTURE_FLIPPED);

    private GPUImageFilterGroup mParent;
    private int mSize;

    public GPUImageFilterGroup() {
        this(null);
    }

    public GPUImageFilterGroup(List<GPUImageFilter> filters) {
        mFilters = filters;
        if (mFilters == null) {
            mFilters = new ArrayList<GPUImageFilter>();
        } else {
            updateMergedFilters();
        }
    }

    public void addFilter(GPUImageFilter aFilter) {
        if (aFilter == null) {
            return;
        }
        mFilters.add(aFilter);
        updateMergedFilters();
    }

    @Override
    public void onInit() {
        super.onInit();
        for (GPUImageFilter filter : mFilters) {
            filter.init();
        }
    }

    @Override
    public void onDestroy() {
        for (GPUImageFilter filter : mFilters) {
            filter.destroy();
        }
        super.onDestroy();
    }

    /** False keeps this group as one pass in the merged list of the group around it. */
    public boolean mergeAble() {
        return true;
    }

    public GPUImageFilterGroup getParent() {
        return mParent;
    }

    public GPUImageFilterGroup getRoot() {
        GPUImageFilterGroup root = this;
        while (root.mParent != null) {
            root = root.mParent;
        }
        return root;
    }

    /** The number of root slots this group's passes take. */
    public int getSize() {
        return mSize;
    }

    private void updateMergedFilters() {
        for (GPUImageFilter filter : mFilters) {
            if (filter instanceof GPUImageFilterGroup) {
                ((GPUImageFilterGroup) filter).mParent = this;
            }
        }
        GPUImageFilterGroup root = getRoot();
        root.numberSlots(0);
        root.mergeChildren();
    }

    private int numberSlots(int first) {
        mIndex = first;
        int next = first;
        for (GPUImageFilter filter : mFilters) {
            if (filter instanceof GPUImageFilterGroup) {
                next = ((GPUImageFilterGroup) filter).numberSlots(next);
            } else {
                filter.mIndex = next++;
            }
        }
        mSize = next - first;
        return next;
    }

    private void mergeChildren() {
        List<GPUImageFilter> merged = new ArrayList<GPUImageFilter>();
        for (GPUImageFilter filter : mFilters) {
            if (filter instanceof GPUImageFilterGroup) {
                GPUImageFilterGroup group = (GPUImageFilterGroup) filter;
                group.mergeChildren();
                if (group.mergeAble()) {
                    merged.addAll(group.mMergedFilters);
                    continue;
                }
            }
            merged.add(filter);
        }
        mMergedFilters = merged;
    }

    private static FloatBuffer buffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
