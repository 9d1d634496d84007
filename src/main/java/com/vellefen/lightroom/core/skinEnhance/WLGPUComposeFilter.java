/*
 * Produces a corrected image in several GPU passes. The input is darkened and fed to a
 * range-selection filter, whose last stage gives a mask. The original input is separately
 * colour-mapped through a lookup table and dissolved back over itself by an adjustable amount. A
 * final three-input shader then blends the original with that dissolved result, pixel by pixel,
 * according to the mask's blue channel. Every pass writes into framebuffers owned by the root
 * group, each found by that filter's index. The secondary textures of the two multi-input filters
 * are attached on the first draw and kept afterwards.
 */
package com.vellefen.lightroom.core.skinEnhance;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.util.Base64;

import com.vellefen.lightroom.core.WLGPUImageThreeInputFilter;
import com.vellefen.lightroom.core.util.LogUtil;

import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.OpenGlUtils;

public class WLGPUComposeFilter extends GPUImageFilterGroup {
    /**
     * PNG bytes of the colour lookup table, stored as Base64 and decoded once in the constructor
     * to feed the lookup filter.
     */
    public static final String LookUpImageBase64 = "iVBORw0KGgoAAAANSUhEUgAAAgAAAAIACAIAAAB7GkOtAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyNpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuNS1jMDE0IDc5LjE1MTQ4MSwgMjAxMy8wMy8xMy0xMjowOToxNSAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENDIChNYWNpbnRvc2gpIiB4bXBNTTpJbnN0YW5jZUlEPSJ4bXAuaWlkOjQxNkVCM0E0OTQzNDExRTRBODc2Qjc1MkI3NzBGNDUxIiB4bXBNTTpEb2N1bWVudElEPSJ4bXAuZGlkOjQxNkVCM0E1OTQzNDExRTRBODc2Qjc1MkI3NzBGNDUxIj4gPHhtcE1NOkRlcml2ZWRGcm9tIHN0UmVmOmluc3RhbmNlSUQ9InhtcC5paWQ6NDE2RUIzQTI5NDM0MTFFNEE4NzZCNzUyQjc3MEY0NTEiIHN0UmVmOmRvY3VtZW50SUQ9InhtcC5kaWQ6NDE2RUIzQTM5NDM0MTFFNEE4NzZCNzUyQjc3MEY0NTEiLz4gPC9yZGY6RGVzY3JpcHRpb24+IDwvcmRmOlJERj4gPC94OnhtcG1ldGE+IDw/eHBhY2tldCBlbmQ9InIiPz6e7wYBAAAI1klEQVR42uzdUYrjVhRFUcl6liz5M3MIGUlD5j+h0G7cVH67Psw7Zy1MUySQqC5Fb+5T2VqXZdmWZbxe9/drf72OZXksy/l6/frier+er9f1/lfH+7V/+Y+ML6/b6/+yvb749Vrff379Ynl/8fvr339+/eL//3Cb/PqH6//o9d9dv+v/xvXvU1//+PlfBaDP+NkXAAQAgJoA3A0BQAAAEAAA0gOwGwKAAABQFIDDEAA6A/AwBIDOAJyGACAAABQFwBEQgA0AgKYAXIYAIAAACAAA6QF4GgKAAABQFABHQAClAfBroAClAfBGMIDSAPg0UAABAEAAAIgPgCeCAZQGwEPhAQQAAAEAID4AwxAABAAAAQBAAACIDMDNEAA6A7AZAoAAAFAUAEdAAAIAgAAAEB+A1RAAbAAA2AAAEAAAIgPgCAjABgCAAAAQzgEQgA0AAAEAQAAAyOQeAIANAAAbAAA2AABsAAAIAACzcwQEYAMAQAAAEAAAMrkHAGADAEAAAIg3lvXvyb+FY/Lrf0x+/afr9/NTPP9r8gBsKgjQuQEMQwAQAACKAnA3BAABAEAAAEgPwG4IAAIAQFEADkMA6AzAwxAAOgNwGgKAAABQFABHQAA2AACaAnAZAoAAACAAAKQH4GkIAAIAQFEAHAEBlAbAr4EClAbAG8EASgPg00ABBAAAAQAgPgCeCAZQGgAPhQcQAAAEAID4AAxDABAAAAQAAAEAIDIAN0MA6AzAZggAAgBAUQAcAQEIAAACAEB8AFZDALABAGADAEAAAIgMgCMgABsAAAIAQDgHQAA2AAAEAAABACCTewAANgAAbAAA2AAAsAEAIAAAzM4REIANAAABAEAAAMjkHgCADQAAAQAg3ljWH5N/C9fk1/90/X5+vuGc/Pofk1//MXkANhUE6NwAhiEACAAARQG4GwKAAAAgAACkB2A3BAABAKAoAIchAHQG4GEIAJ0BOA0BQAAAKAqAIyAAGwAATQG4DAFAAAAQAADSA/A0BAABAKAoAI6AAEoD4NdAAUoD4I1gAKUB8GmgAAIAgAAAEB8ATwQDKA2Ah8IDCAAAAgBAfACGIQAIAAACAIAAABAZgJshAHQGYDMEAAEAoCgAjoAABAAAAQAgPgCrIQDYAACwAQAgAABEBsAREIANAAABACCcAyAAGwAAAgCAAACQyT0AABsAADYAAGwAANgAABAAAGbnCAjABgCAAAAgAABkcg8AwAYAgAAAEG8s67+TfwvH5Ne/T379d9fv+r/1V5Dr/+TVbyoI0LkBDEMAEAAAigJwNwQAAQBAAABID8BuCAACAEBRAA5DAOgMwMMQADoDcBoCgAAAUBQAR0AANgAAmgJwGQKAAAAgAACkB+BpCAACAEBRABwBAZQGwK+BApQGwBvBAEoD4NNAAQQAAAEAID4AnggGUBoAD4UHEAAABACA+AAMQwAQAAAEAAABACAyADdDAOgMwGYIAAIAQFEAHAEBCAAAAgBAfABWQwCwAQBgAwBAAACIDIAjIAAbAAACAEA4B0AANgAABAAAAQAgk3sAADYAAGwAANgAALABACAAAMzOERCADQAAAQBAAADI5B4AgA0AAAEAIN5Y1n+m/xY0+JM21+/nx/VP+7fn7D//APxhAIYhAAgAAEUBuBsCgAAAIAAApAdgNwQAAQCgKACHIQB0BuBhCACdATgNAUAAACgKgCMgABsAAE0BuAwBQAAAEAAA0gPwNAQAAQCgKACOgABKA+DXQAFKA+CNYAClAfBpoAACAIAAABAfAE8EAygNgIfCAwgAAAIAQHwAhiEACAAAAgCAAAAQGYCbIQB0BmAzBAABAKAoAI6AAAQAAAEAID4AqyEA2AAAsAEAIAAARAbAERCADQAAAQAgnAMgABsAAAIAgAAAkMk9AAAbAAA2AABsAADYAAAQAABm5wgIwAYAgAAAIAAAZHIPAMAGAIAAABBvLOtfGvZRq+v38+Pnhw8FYDMEgM4ADEMAEAAAigJwNwQAAQBAAABID8BuCAACAEBRAA5DAOgMwMMQADoDcBoCgAAAUBQAR0AANgAAmgJwGQKAAAAgAACkB+BpCAACAEBRABwBAZQGwK+BApQGwBvBAEoD4NNAAQQAAAEAID4AnggGUBoAD4UHEAAABACA+AAMQwAQAAAEAAABACAyADdDAOgMwGYIAAIAQFEAHAEBCAAAAgBAfABWQwCwAQBgAwBAAACIDIAjIAAbAAACAEA4B0AANgAABAAAAQAgk3sAADYAAGwAANgAALABACAAAMzOERCADQAAAQBAAADI5B4AgA0AAAEAIN5Y1nPyb2F1/Zi/+fNHAdgMAaAzAMMQAAQAgKIA3A0BQAAAEAAA0gOwGwKAAABQFIDDEAA6A/AwBIDOAJyGACAAABQFwBEQgA0AgKYAXIYAIAAACAAA6QF4GgKAAABQFABHQAClAfBroAClAfBGMIDSAPg0UAABAEAAAIgPgCeCAZQGwEPhAQQAAAEAID4AwxAABAAAAQBAAACIDMDNEAA6A7AZAoAAAFAUAEdAAAIAgAAAEB+A1RAAbAAA2AAAEAAAIgPgCAjABgCAAAAQzgEQgA0AAAEAQAAAyOQeAIANAAAbAAA2AABsAAAIAACzcwQEYAMAQAAAEAAAMrkHAGADAEAAAIg3lnVM/i04w6KZn3++E4DNEAA6AzAMAUAAACgKwN0QAAQAAAEAID0AuyEACAAARQE4DAGgMwAPQwDoDMBpCAACAEBRABwBAdgAAGgKwGUIAAIAgAAAkB6ApyEACAAARQFwBARQGgC/BgpQGgBvBAMoDYBPAwUQAAAEAID4AHgiGEBpADwUHkAAABAAAOIDMAwBQAAAEAAABACAyADcDAGgMwCbIQAIAABFAXAEBCAAAAgAAPEBWA0BwAYAgA0AAAEAIDIAjoAAbAAACAAA4RwAAdgAABAAAAQAgEzuAQDYAACwAQBgAwDABgCAAAAwO0dAADYAAAQAAAEAIJN7AAA2AAAEAIB4/wkwAM9RGTujMBw7AAAAAElFTkSuQmCC";
    /**
     * Exposure in stops; the exposure shader scales RGB by 2 to this power, so -1.5 gives about
     * 0.35, e.g. a channel of 0.8 becomes about 0.28. It is only read in the constructor, so
     * changing it later has no effect.
     */
    float mExposureDegree = -1.5f;
    private GPUImageExposureFilter mExposureFilter;
    private WLGPUImageHighpassDermabrasionRangeSelectionFilter rangeSelectionFilter;
    private GPUImageLookupFilter mLookupFilter;
    private GPUImageDissolveBlendFilter mDissolveBlendFilter;
    private WLGPUImageThreeInputFilter composeFilter;
    /**
     * Dissolve weight from 0 to 1, where 0 leaves the original input unchanged and 1 gives the
     * lookup result.
     */
    private float mMix = 0.0f;
    /**
     * Only textureCoordinate is used for all three samplers. The blend weight is 1 - mask.b, so a
     * mask blue of 1 keeps the original pixel, 0 takes the dissolved pixel, and 0.25 takes 75%
     * dissolved and 25% original; alpha is forced to 1.
     */
    private final String WLGPUImageHighpassDermabrasionComposeFilterFragmentShaderString = "precision lowp float;\n" +
            " varying highp vec2 textureCoordinate;\n" +
            " varying highp vec2 textureCoordinate2;\n" +
            " varying highp vec2 textureCoordinate3;\n" +
            " \n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform sampler2D inputImageTexture2;\n" +
            " uniform sampler2D inputImageTexture3;\n" +
            " \n" +
            " void main() {\n" +
            "     vec4 image = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     vec4 toneCurvedImage = texture2D(inputImageTexture2, textureCoordinate);\n" +
            "     vec4 mask = texture2D(inputImageTexture3, textureCoordinate);\n" +
            "     gl_FragColor = vec4(mix(image.rgb,toneCurvedImage.rgb,1.0 - mask.b),1.0);\n" +
            " }";

    /**
     * The filters are added to the group in the order they are drawn, and onDraw looks up each
     * one's framebuffer by its index in the group.
     */
    public WLGPUComposeFilter() {
        LogUtil.d("WLGPUComposeFilter init");
        mExposureFilter = new GPUImageExposureFilter(mExposureDegree);
        mExposureFilter.setExposure(mExposureDegree);
        addFilter(mExposureFilter);

        rangeSelectionFilter = new WLGPUImageHighpassDermabrasionRangeSelectionFilter();
        addFilter(rangeSelectionFilter);

        mLookupFilter = new GPUImageLookupFilter();
        byte[] lookupImageBytes = Base64.decode(LookUpImageBase64, Base64.DEFAULT);
        // decodeByteArray returns null when the bytes are not a decodable image, and that null
        // would then be handed to the lookup filter.
        Bitmap image = BitmapFactory.decodeByteArray(lookupImageBytes, 0, lookupImageBytes.length);

        mLookupFilter.setBitmap(image);
        addFilter(mLookupFilter);

        mDissolveBlendFilter = new GPUImageDissolveBlendFilter();
        // Starts at 0, so until setMix is called the dissolve pass outputs the original input.
        mDissolveBlendFilter.setMix(mMix);
        addFilter(mDissolveBlendFilter);

        composeFilter = new WLGPUImageThreeInputFilter(WLGPUImageHighpassDermabrasionComposeFilterFragmentShaderString);
        addFilter(composeFilter);
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // Before the group is initialized its programs and child filters are not ready, so nothing
        // is drawn.
        if (!isInitialized()) {
            return;
        }

        // Runs this group's own queued tasks before any pass draws.
        runPendingOnDrawTasks();

        GPUImageFilterGroup root = getRoot();
        int[] frameBuffers = root.mFrameBuffers;
        int[] frameBufferTextures = root.mFrameBufferTextures;

        // The root allocates these arrays only once an output size is known, so frames that arrive
        // before that are skipped.
        if(frameBuffers==null||frameBufferTextures==null){
            return;
        }
        LogUtil.d(mMergedFilters.toString());

        if (mMergedFilters != null) {
            //渲染前滤镜
            //exposure
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[mExposureFilter.getIndex()]);
            GLES20.glClearColor(0, 0, 0, 0);
            // Draws the caller's input through the exposure shader into the exposure framebuffer;
            // unbinding afterwards returns output to the default framebuffer.
            mExposureFilter.onDraw(textureId, cubeBuffer, textureBuffer);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            int exposureTextureId = frameBufferTextures[mExposureFilter.getIndex()];

            // The range selection filter runs on the exposure-adjusted image, not the original.
            //renderRangeSelectionFilter
            rangeSelectionFilter.onDraw(exposureTextureId, cubeBuffer, mGLTextureFlipBuffer);
            //获取rangeSelectionFilter最后一层的处理结果
            int lastFilterIndex=rangeSelectionFilter.getIndex()+rangeSelectionFilter.getSize()-1;
            // The range-selection filter takes up getSize() consecutive slots starting at
            // getIndex(), so its final stage sits at the last of them, e.g. index 1 and size 3
            // give slot 3.
            int peakMaskTextureId = frameBufferTextures[lastFilterIndex];

            //渲染lookup
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[mLookupFilter.getIndex()]);
            GLES20.glClearColor(0, 0, 0, 0);
            // The lookup samples the original input texture, not the darkened one, so the tone
            // mapping does not inherit the exposure change.
            mLookupFilter.onDraw(textureId, cubeBuffer, textureBuffer);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            int lookupTextureId = frameBufferTextures[mLookupFilter.getIndex()];

            //渲染mDissolveBlendFilter 结果
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[mDissolveBlendFilter.getIndex()]);
            GLES20.glClearColor(0, 0, 0, 0);
            // The lookup output texture is attached as the second input only while none is set, so
            // it is wired on the first frame and reused afterwards.
            if (mDissolveBlendFilter.filterSourceTexture2 == OpenGlUtils.NO_TEXTURE) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                mDissolveBlendFilter.filterSourceTexture2 = lookupTextureId;
            }
            // The dissolve mixes the original input (first) with the lookup output (second) by
            // mMix. It uses the group's flip buffer rather than the caller's coordinates, as the
            // range-selection pass does.
            mDissolveBlendFilter.onDraw(textureId, cubeBuffer, mGLTextureFlipBuffer);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            int dissolveTextureId = frameBufferTextures[mDissolveBlendFilter.getIndex()];

            //composeFilter
            int composeTextureId=0;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[composeFilter.getIndex()]);
            GLES20.glClearColor(0, 0, 0, 0);
            // The compose shader reads the dissolve output as its second input and the
            // range-selection mask as its third. Both are attached only on the first frame, like
            // the dissolve's second input.
            if (composeFilter.filterSourceTexture2 == OpenGlUtils.NO_TEXTURE) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                composeFilter.filterSourceTexture2 = dissolveTextureId;
            }
            if (composeFilter.filterSourceTexture3 == OpenGlUtils.NO_TEXTURE) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
                composeFilter.filterSourceTexture3 = peakMaskTextureId;
            }
            // The original input is the first compose input, so where the mask keeps it the pixel
            // comes through with neither exposure nor lookup applied.
            composeFilter.onDraw(textureId, cubeBuffer, textureBuffer);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            composeTextureId = frameBufferTextures[composeFilter.getIndex()];
        }
    }

    /**
     * Changes how strongly the lookup result shows through; the value goes to the dissolve filter,
     * which uses it on the next frame it draws. The constructor must have run first, since it
     * creates the dissolve filter.
     */
    public void setMix(float mMix) {
        this.mMix = mMix;
        mDissolveBlendFilter.setMix(this.mMix);
    }
}
