/*
 * A two-input fragment filter that blends, per pixel, the sharp second input with the blurred
 * first input. type picks the distance measure after x is scaled by imageWidthAndHeightRatio: 0
 * gives zero everywhere, 1 gives distance from center, and 2 gives distance from a line through
 * center at tiltShiftRotationAngle. Pixels nearer than farthestClearAreaDistance stay sharp, and a
 * smoothstep ramps to fully blurred at nearestFullBlurAreaDistance. Every setter stores its value
 * and sends its uniform, so onInitialized can send them all again once the locations are known.
 */
package com.vellefen.lightroom.core;

import android.opengl.GLES20;

import com.vellefen.lightroom.core.util.TiltShiftListener;

import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.OpenGlUtils;

/** 景深滤镜，该滤镜有两个inputTexture，需要使用继承了GPUImageTwoInputFilter的滤镜处理 **/
public class WLGPUImageTiltShiftFilter extends GPUImageTwoInputFilter implements TiltShiftListener {
    /**
     * These uniform locations are looked up in onInit, and onInitialized then resends every stored
     * value using them.
     */
    private int typeUniform;
    private int centerUniform;
    private int farthestClearAreaDistanceUniform;
    private int nearestFullBlurAreaDistanceUniform;
    private int tiltShiftRotationAngleUniform;
    private int imageWidthAndHeightRatioUniform;

    //0 没有clearArea，且全部区域没有blur
    //1 circleularClearArea，
    //2 rectangleClearArea 矩形等腰梯形状的clear区域
    private int mType;
    /**
     * mCenter stays null until a centre is given, and setCenter skips the uniform while it is
     * null.
     */
    private Vec2 mCenter;

    private float farthestClearAreaDistance;

    private float nearestFullBlurAreaDistance;

    private float tiltShiftRotationAngle;

    private float imageWidthAndHeightRatio;



    @Override
    public void onInit() {
        super.onInit();
        typeUniform = GLES20.glGetUniformLocation(getProgram(), "type");
        centerUniform = GLES20.glGetUniformLocation(getProgram(), "center");
        farthestClearAreaDistanceUniform = GLES20.glGetUniformLocation(getProgram(), "farthestClearAreaDistance");
        nearestFullBlurAreaDistanceUniform = GLES20.glGetUniformLocation(getProgram(), "nearestFullBlurAreaDistance");
        tiltShiftRotationAngleUniform = GLES20.glGetUniformLocation(getProgram(), "tiltShiftRotationAngle");
        imageWidthAndHeightRatioUniform = GLES20.glGetUniformLocation(getProgram(), "imageWidthAndHeightRatio");
    }


    public void onInitialized() {
        // super runs first, then each stored value is sent again in turn, now with the locations
        // read in onInit.
        super.onInitialized();
        setType(mType);
        setCenter(mCenter);
        setFarthestClearAreaDistance(farthestClearAreaDistance);
        setNearestFullBlurAreaDistance(nearestFullBlurAreaDistance);
        setTiltShiftRotationAngle(tiltShiftRotationAngle);
        setImageWidthAndHeightRatio(imageWidthAndHeightRatio);
    }

    /** 设置滤镜种类 **/
    public void setType(int type) {
        this.mType = type;
        setInteger(typeUniform, type);
    }


    public void setCenter(Vec2 center) {
        this.mCenter = center;
        // The null check matters because onInitialized passes mCenter, which is still null if no
        // centre was ever set.
        if(center != null) {
            setFloatVec2(centerUniform, new float[]{center.x, center.y});
        }
    }

    public void setFarthestClearAreaDistance(float farthestClearAreaDistance) {
        this.farthestClearAreaDistance = farthestClearAreaDistance;
        setFloat(farthestClearAreaDistanceUniform, farthestClearAreaDistance);
    }

    public void setNearestFullBlurAreaDistance(float nearestFullBlurAreaDistance) {
        this.nearestFullBlurAreaDistance = nearestFullBlurAreaDistance;
        setFloat(nearestFullBlurAreaDistanceUniform, nearestFullBlurAreaDistance);
    }

    public void setTiltShiftRotationAngle(float tiltShiftRotationAngle) {
        this.tiltShiftRotationAngle = tiltShiftRotationAngle;
        setFloat(tiltShiftRotationAngleUniform, tiltShiftRotationAngle);
    }

    public void setImageWidthAndHeightRatio(float imageWidthAndHeightRatio) {
        this.imageWidthAndHeightRatio = imageWidthAndHeightRatio;
        setFloat(imageWidthAndHeightRatioUniform,imageWidthAndHeightRatio);
    }

    /**
     * Example for type 1 with ratio 1.5 and center (0.5, 0.5): coordinate (0.7, 0.5) scales to x
     * 1.05 against 0.75, so d is 0.3. With clear distance 0.2 and full-blur distance 0.4,
     * smoothstep gives 0.5, an even mix. For type 2, tanAngle is the line's slope and d is the
     * point-to-line distance. At angle 0 this reduces to |center.y - y|, which gives a horizontal
     * band. In mix, a mask of 0 keeps the sharp colour and a mask of 1 takes the blurred colour.
     */
    private static String kGPUImageTiltShiftFragmentShaderString =
            "precision lowp float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +
            "\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "\n" +
            "uniform int type;\n" +
            "uniform vec2 center;\n" +
            "uniform float farthestClearAreaDistance;\n" +
            "uniform float nearestFullBlurAreaDistance;\n" +
            "uniform float tiltShiftRotationAngle;\n" +
            "uniform float imageWidthAndHeightRatio;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 sharpImageColor = texture2D(inputImageTexture2, textureCoordinate);\n" +
            "    lowp vec4 blurredImageColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    \n" +
            "    vec2 normalizedCoordinate =  textureCoordinate * vec2(imageWidthAndHeightRatio, 1.0);\n" +
            "    vec2 normalizedCenter = center * vec2(imageWidthAndHeightRatio, 1.0);\n" +
            "    \n" +
            "    float d;\n" +
            "    if (type == 0) {\n" +
            "        d = 0.0;\n" +
            "    } else if (type == 1) {\n" +
            "        d = distance(normalizedCenter,normalizedCoordinate);\n" +
            "    } else if (type == 2) {\n" +
            "        float tanAngle = tan(tiltShiftRotationAngle);\n" +
            "        d = abs(tanAngle * normalizedCoordinate.x - normalizedCoordinate.y + normalizedCenter.y - normalizedCenter.x * tanAngle ) / sqrt(tanAngle * tanAngle + 1.0);\n" +
            "    }\n" +
            "    vec4 mask;\n" +
            "    if (d < farthestClearAreaDistance) {\n" +
            "        mask = vec4(.0,.0,.0,1.0);\n" +
            "    } else {\n" +
            "        float b = smoothstep(farthestClearAreaDistance, nearestFullBlurAreaDistance, d);\n" +
            "        mask = vec4(b,b,b,1.0);\n" +
            "    }\n" +
            "    gl_FragColor = mix(sharpImageColor,blurredImageColor, mask);\n" +
            "}\n";


    public WLGPUImageTiltShiftFilter() {
        // Only the fragment shader is given, so the two-input base class supplies the vertex
        // shader that feeds textureCoordinate2.
        super(kGPUImageTiltShiftFragmentShaderString);
    }

    @Override
    public void onChange(int mType, float x, float y, float farthestClearAreaDistance, float nearestFullBlurAreaDistance, float tiltShiftRotationAngle, float imageWidthAndHeightRatio) {
        // onChange only chains the setters, so each value is stored and sent exactly as a single
        // setter call would do.
        setType(mType);
        setCenter(new Vec2(x, y));
        setFarthestClearAreaDistance(farthestClearAreaDistance);
        setNearestFullBlurAreaDistance(nearestFullBlurAreaDistance);
        setTiltShiftRotationAngle(tiltShiftRotationAngle);
        setImageWidthAndHeightRatio(imageWidthAndHeightRatio);
    }

    public void setTexturesId(final int texturesId) {
        // The assignment is queued to run on the draw thread. It takes effect only while no second
        // texture is set, so the first id given wins until onDestroy clears it.
        runOnDraw(new Runnable() {
            public void run() {
                if(filterSourceTexture2 == OpenGlUtils.NO_TEXTURE){
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                    filterSourceTexture2 = texturesId;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        //让texture2 的值等于NO_Texture 这样onDraw的时候可以重新setFilterSourceTextures
        filterSourceTexture2 = OpenGlUtils.NO_TEXTURE;
    }


    /**
     * The path is only stored and returned here. The shader never reads it.
     */
    private String blurImagePath;

    public void setBlurImagePath(String path) {
        this.blurImagePath = path;
    }

    public String getBlurImagePath() {
        return blurImagePath;
    }
}
