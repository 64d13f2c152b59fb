/*
 * Builds ObjectAnimator instances that drive a View's translationX, scaleX, scaleY and alpha
 * properties by name. The translationX, scaleX, scaleY and alpha helpers only configure and return
 * an animator, so the caller must start it or combine it in an AnimatorSet. animoLeftIn and
 * scaleAnim start their animation at once. scaleAnim repeats without end, so the AnimatorSet it
 * returns is the caller's handle for stopping it.
 */
package com.zendera.module_base.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.animation.LinearInterpolator
import com.dranero.adcommon.utils.ValueAnimatorUtils

object AnimUtils {

    /**
     * 左进动画
     */
    fun animoLeftIn(context: Context, animView: View) {
        // Starts the view one screen width to the right of its laid-out place and slides it back
        // to zero offset; with a width of 1080 the translation runs from 1080f to 0f over 600 ms.
        val ta = ObjectAnimator.ofFloat(
            animView,
            "translationX",
            ScreenUtils.getScreenRealWidth(context).toFloat(), 0f
        )
        ta.duration = 600
        // The view becomes visible only when the animation starts, so a view hidden beforehand
        // first appears already shifted to the right.
        ta.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                animView.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {}
        })
        ta.start()
    }

    /**
     * 基础的位移动画
     *
     * @param view       动画view
     * @param froValue   初始
     * @param toValue    位移
     * @param duration   动画时长
     * @param startDelay 动画延时开始时长
     */
    @SuppressLint("ObjectAnimatorBinding")
    fun translationX(
        view: View,
        froValue: Float,
        toValue: Float,
        duration: Long,
        startDelay: Long
    ): ObjectAnimator {
        val objectAnimator = ObjectAnimator.ofFloat(view, "translationX", froValue, toValue)
        // Only this helper sets a linear interpolator; scaleX, scaleY and alpha keep the
        // animator's default easing.
        objectAnimator.interpolator = LinearInterpolator()
        objectAnimator.duration = duration
        objectAnimator.startDelay = startDelay
        return objectAnimator
    }


    /**
     * 基础的放大shrinkSmall
     *
     * @param view       动画view
     * @param froValue   初始
     * @param toValue    结束值
     * @param duration   动画时长
     * @param startDelay 动画延时开始时长
     */
    @SuppressLint("ObjectAnimatorBinding")
    fun scaleX(
        view: View,
        froValue: Float,
        toValue: Float,
        duration: Long,
        startDelay: Long
    ): ObjectAnimator {
        val objectAnimator = ObjectAnimator.ofFloat(view, "scaleX", froValue, toValue)
        objectAnimator.duration = duration
        objectAnimator.startDelay = startDelay
        return objectAnimator
    }

    /**
     * 基础的放大shrinkSmall
     *
     * @param view       动画view
     * @param froValue   初始
     * @param toValue    结束值
     * @param duration   动画时长
     * @param startDelay 动画延时开始时长
     */
    @SuppressLint("ObjectAnimatorBinding")
    fun scaleY(
        view: View,
        froValue: Float,
        toValue: Float,
        duration: Long,
        startDelay: Long
    ): ObjectAnimator {
        val objectAnimator = ObjectAnimator.ofFloat(view, "scaleY", froValue, toValue)
        objectAnimator.duration = duration
        objectAnimator.startDelay = startDelay
        return objectAnimator
    }

    /**
     * 基础的透明度动画
     *
     * @param froValue   初始
     * @param toValue    结束值
     * @param duration   动画时长
     * @param startDelay 动画延时开始时长
     */
    @SuppressLint("ObjectAnimatorBinding")
    fun alpha(
        view: View,
        froValue: Float,
        toValue: Float,
        duration: Long,
        startDelay: Long
    ): ObjectAnimator {
        // View alpha runs from 0f, fully clear, to 1f, fully opaque, so a froValue of 0f and a
        // toValue of 1f fade the view in.
        val objectAnimator = ObjectAnimator.ofFloat(view, "alpha", froValue, toValue)
        objectAnimator.duration = duration
        objectAnimator.startDelay = startDelay
        return objectAnimator
    }


    /**
     * The same keyframe list drives both axes, so values of 1f, 1.2f, 1f grow the view evenly to
     * 120 percent and back within each cycle of dur milliseconds.
     */
    fun scaleAnim(view: View?, dur: Long, vararg values: Float): AnimatorSet {
        val scaleAnimX = ObjectAnimator.ofFloat(view, "scaleX", *values)
        scaleAnimX.duration = dur
        // -1 is ValueAnimator.INFINITE: both animators restart until the returned set or the
        // animators themselves are cancelled.
        scaleAnimX.repeatCount = -1
        val scaleAnimY = ObjectAnimator.ofFloat(view, "scaleY", *values)
        scaleAnimY.duration = dur
        scaleAnimY.repeatCount = -1

        val scaleAnim = AnimatorSet()
        // Because both animators share dur and values and start together, width and height scaling
        // stay in step.
        scaleAnim.playTogether(scaleAnimX, scaleAnimY)
        ValueAnimatorUtils.resetDurationScale()
        scaleAnim.start()
        return scaleAnim
    }

}
