/*
 * Animates a view turning about the Y axis through a given center, with a z offset that grows from
 * 0 to depth when reverse is set and shrinks from depth to 0 otherwise. Each frame works out the
 * angle, builds a Camera matrix and shifts it so that the turn pivots on the center rather than on
 * the view's corner.
 */
package com.renbevik.ssms.ui.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Rotate3dAnimation extends Animation{
	
	private final float fromDegrees ;
    private final float toDegrees ;
    private final float centerX ;
    private final float centerY ;
    private final float depth ;
    private final boolean reverse ;
    private Camera camera ;

    public Rotate3dAnimation( float fromDegrees, float toDegrees, float centerX, float centerY, float depth, boolean reverse){
        this.fromDegrees = fromDegrees ;//初始度
        this.toDegrees = toDegrees ;//旋转到的度
        this.centerX = centerX ;//中心点X
        this.centerY = centerY ;//中心点Y
        this. depth = depth ;//深度
        this. reverse = reverse ;//是否反转
    }

    @Override
    public void initialize( int width , int height , int parentWidth , int parentHeight ) {
        super.initialize(width , height , parentWidth , parentHeight) ;
        // The camera is created here, so applyTransformation relies on the Animation framework
        // calling initialize first.
        camera = new Camera() ;
    }

    @Override
    protected void applyTransformation( float interpolatedTime , Transformation transformation ) {
        final float fromDegrees = this. fromDegrees ; 
        // The angle is linear in the interpolated time: going from 0 to 90 degrees, time 0.5 gives
        // 45, and with depth 310 either branch below gives a z offset of 155.
        float degrees = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime) ;
        final float centerX = this. centerX ;
        final float centerY = this. centerY ;
        final Camera camera = this. camera ;
        final Matrix matrix = transformation.getMatrix() ;
        // save and restore keep each frame's translate and rotate from adding onto the next frame.
        camera.save() ;
        if ( reverse ) {
            camera.translate(0 , 0 , depth * interpolatedTime) ; //表示View进入外屏幕的距离
        } else {
            camera.translate(0 , 0 , depth * (1 - interpolatedTime)) ; //表示View出外屏幕的距离
        }
        camera.rotateY( degrees) ;//以Y轴方向旋转
        camera.getMatrix(matrix) ;
        camera.restore() ;

        //使翻转后的视图位于当前视图中心位置
        matrix.preTranslate( -centerX, -centerY) ; 
        matrix.postTranslate(centerX , centerY) ;
    }

}
