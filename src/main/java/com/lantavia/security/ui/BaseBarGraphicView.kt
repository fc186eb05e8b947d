/*
 * Draws a vertical bar chart over the image view: each TitledValue in bars becomes a column whose
 * height is its value times barHeightUnit, measured up from the bottom space. The expected order
 * is that onSizeChanged records the view size, the caller fills bars, and configureBars derives
 * scale, spacing and width and then starts animateBars, which animates each value up from 0 and
 * redraws on every frame. onDraw reads that shared layout state and can draw a selection label
 * with a guide line; subclasses add layers through drawBackground and drawForeground. The values
 * -1, -2 and -3 act as markers rather than data.
 */
package com.lantavia.security.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.animation.DecelerateInterpolator
import accessibility.TitledValue
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.ssd.android.vipre.R

open class BaseBarGraphicView(
    val ctx: Context, attrs: AttributeSet
) : AppCompatImageView(ctx, attrs) {

    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val valuePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val selectionPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val primaryTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val secondaryTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val gridLinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val barBorderPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val barRect = RectF()
    private val valueRect = RectF()
    private val textBounds = Rect()
    private val selectionRect = RectF()
    /**
     * Pixels per value unit; recomputed by configureBars and onSizeChanged.
     */
    var barHeightUnit: Float = 1f
    private var horizontalPadding: Float = resources.getDimension(R.dimen.std_space_small)
    private var verticalTextOffset: Float = resources.getDimension(R.dimen.std_space_small)
    private var selectionHeight: Float = resources.getDimension(R.dimen.std_space_big)
    /**
     * Largest value used for scaling. It is kept at least 1 so the height division never divides
     * by zero, and it is frozen once setFixedMaxValue sets isFixedMaxValue.
     */
    private var maxBarValue: Float = 1f
    /**
     * Inset before the first bar and, through the width formula, after the last.
     */
    private var chartSidePadding: Float = 0f
    var mHeight: Float = 0f
    var mWidth: Float = 0f
    var mBarRadius: Float = 8f
    private var isFixedMaxValue: Boolean = false

    /**
     * Both setters keep verticalSpace equal to topSpace + bottomSpace and redraw, but
     * barHeightUnit is only updated when configureBars or onSizeChanged runs again.
     */
    var bottomSpace: Float = resources.getDimension(R.dimen.std_graph_bottom_space)
        set(value) {
            field = value
            verticalSpace = topSpace + bottomSpace
            invalidate()
        }

    var topSpace: Float = resources.getDimension(R.dimen.std_graph_top_space)
        set(value) {
            field = value
            verticalSpace = topSpace + bottomSpace
            invalidate()
        }

    private var verticalSpace: Float = topSpace + bottomSpace
    private var selectedBarTop: Float = 0f
    private var noSelection: Boolean = false

    var barWidth: Float = 1f
        private set
    var barSpace: Float = 5f
        private set

    var minHeight: Float = resources.getDimension(R.dimen.std_space_very_very_small)
    var bars: List<TitledValue> = ArrayList()
    var enableAnimations: Boolean = true

    private var selectedIndex: Int = 0
    private var isSelectionVisible: Boolean = false

    private var primaryText: String = ""
    private var secondaryText: String = ""

    /**
     * Subclass hooks: the background is painted before the bars, the foreground after the
     * selection.
     */
    open fun drawForeground(canvas: Canvas?) {}
    open fun drawBackground(canvas: Canvas?) {}

    init {
        barPaint.style = Paint.Style.FILL_AND_STROKE
        valuePaint.style = Paint.Style.FILL_AND_STROKE
        selectionPaint.style = Paint.Style.FILL_AND_STROKE
        primaryTextPaint.style = Paint.Style.FILL_AND_STROKE
        secondaryTextPaint.style = Paint.Style.FILL_AND_STROKE
        gridLinePaint.style = Paint.Style.STROKE
        barBorderPaint.style = Paint.Style.STROKE
        barBorderPaint.strokeWidth = 3f

        gridLinePaint.color = ContextCompat.getColor(ctx, R.color.obsidian50)
        selectionPaint.color = ContextCompat.getColor(ctx, R.color.obsidian40)
        primaryTextPaint.color = ContextCompat.getColor(ctx, R.color.white)
        primaryTextPaint.textSize = resources.getDimension(R.dimen.text_size_small)
        secondaryTextPaint.color = ContextCompat.getColor(ctx, R.color.white)
        secondaryTextPaint.textSize = resources.getDimension(R.dimen.text_size_small)
        secondaryTextPaint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        gridLinePaint.strokeWidth = 2f
    }

    /**
     * Starts at 0, so with no bars or only non-positive values, including the -1 and -2 markers,
     * it returns 0, which callers replace with 1.
     */
    private fun getMaxBarsValue(): Float {
        var result = 0f
        for (bar in bars){
            if (bar.value > result){
                result = bar.value
            }
        }
        return result
    }

    /**
     * Sizes the label box from the combined text width plus padding on both sides and places it
     * half its width left of the selected bar's x. The box is clamped: a left edge below 0 becomes
     * 0, and a box reaching past mWidth is right-aligned. Example: mWidth 300, bar x 280 and box
     * width 60 give 280 + 30 ≥ 300, so left = 240.
     */
    private fun updateSelectionLayout(){
        val scalingFactor = 2f
        val leftPosition = selectedIndex * (barSpace + barWidth) + chartSidePadding
        primaryTextPaint.getTextBounds(primaryText + secondaryText,
            0, primaryText.length + secondaryText.length, textBounds)
        // Half the free vertical space in the box, which centres the text vertically.
        verticalTextOffset = (selectionHeight - textBounds.height()) / scalingFactor

        var selectionWidth = (textBounds.right - textBounds.left
                + horizontalPadding * scalingFactor)
        val diffBetweenBarAndSelection = (selectionWidth / scalingFactor)
        var left = leftPosition - diffBetweenBarAndSelection

        if (left < 0){
            left = 0f
        } else if (leftPosition + diffBetweenBarAndSelection >= mWidth){
            left = mWidth - selectionWidth
        }

        selectionRect.set(left, 0f, left + selectionWidth, selectionHeight)
        // With a selection, the guide line starts where the selected bar's value ends; otherwise
        // it starts at topSpace.
        selectedBarTop = if (noSelection.not()){
            val bar = bars[selectedIndex]
            val barHeight: Float = barHeightUnit * bar.value
            mHeight - bottomSpace - barHeight
        } else {
            topSpace
        }
    }

    /**
     * Width is (width − gaps − 2 × padding) / count. Example: 300 px, 5 bars, 10 px gaps and 20 px
     * padding give (300 − 40 − 40) / 5 = 44. With no bars nothing changes, which avoids dividing
     * by zero.
     */
    private fun setChartSidePadding(newPadding: Float){
        if (bars.size != 0) {
            barWidth =
                (mWidth - ((bars.size - 1) * barSpace) - (2 * newPadding)) / bars.size
            chartSidePadding = newPadding
        }
    }

    /**
     * Writes each animation frame back into the bar itself, so bar.value ends at its target and
     * onDraw reads the current frame.
     */
    private fun updateBarAnimation(
        bar: TitledValue,
        view: BaseBarGraphicView,
        animation: ValueAnimator
    ){
        bar.value = animation.animatedValue as Float
        view.invalidate()
    }

    /**
     * Bars marked -1 are set to maxBarValue only after the maximum is taken, so they fill the full
     * height without affecting the scale, and they jump there without animating.
     */
    fun animateBars(){
        if (isFixedMaxValue.not()) {
            maxBarValue = getMaxBarsValue()
        }
        if (maxBarValue == 0f) {
            maxBarValue = 1f
        }
        if (enableAnimations) {
            val animationDuration = 1000L
            val bars = bars
            val viewItem = this
            val animationList = ArrayList<Animator>()

            for (bar in bars) {
                if (bar.value != -1f) {
                    val animation = ValueAnimator.ofFloat(
                            0f,
                            bar.value
                    )
                    animation.duration = animationDuration
                    animation.interpolator = DecelerateInterpolator()
                    animation.addUpdateListener {
                        updateBarAnimation(
                            bar,
                            viewItem,
                            it
                        )
                    }
                    animationList.add(animation)
                } else {
                    bar.value = maxBarValue
                }
            }

            // All value animations start together and run for 1 second with deceleration; each
            // one's listener redraws the view.
            val animatorSet = AnimatorSet()
            animatorSet.playTogether(animationList)
            animatorSet.start()

        } else {
            for (bar in bars) {
                if (bar.value == -1f) {
                    bar.value = maxBarValue
                }
            }
            invalidate()
        }
    }

    /**
     * Should be called only after all the bars are set and the desired side padding is known
     */
    open fun configureBars(barSpaceId: Int, barRadiusId: Int, newChartSidePadding: Float){
        // Bars marked -2 become maxBarValue before scaling, so they draw at full height. Example
        // scale: mHeight 200, bottomSpace 30, topSpace 20 and max 50 give barHeightUnit 3, so a
        // value of 25 is 75 px tall. mWidth and mHeight stay 0 until onSizeChanged runs.
        if (isFixedMaxValue.not()) {
            maxBarValue = getMaxBarsValue()
        }
        if (maxBarValue == 0f) {
            maxBarValue = 1f
        }

        for (bar in bars) {
            if (bar.value == -2f) {
                bar.value = maxBarValue
            }
        }

        barHeightUnit = (mHeight - bottomSpace - topSpace)/ (maxBarValue)
        // An id of -1 keeps the current spacing or radius. The width computed here ignores
        // padding; setChartSidePadding overwrites it whenever bars is non-empty.
        if (barSpaceId != -1) {
            barSpace =
                resources.getDimension(barSpaceId)
            barWidth =
                    (mWidth - ((bars.size - 1) * barSpace)) / bars.size
        }
        if (barRadiusId != -1){
            mBarRadius = resources.getDimension(barRadiusId)
        }

        setChartSidePadding(newChartSidePadding)
        animateBars()
    }

    /**
     * Example: index 2 with barWidth 44, barSpace 10 and padding 20 gives 2 × 54 + 20 = 128.
     */
    fun getBarX(index: Int): Float {
        return index * (barWidth + barSpace) + chartSidePadding
    }

    /**
     * Once this is set, configureBars and animateBars stop deriving the maximum from the data,
     * though both still replace 0 with 1.
     */
    fun setFixedMaxValue(newMaxValue: Float){
        maxBarValue = newMaxValue
        isFixedMaxValue = true
    }

    /**
     * Paint order is the background hook, each bar's track and value, the selection label and
     * guide line, and then the foreground hook.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        drawBackground(canvas)

        for ((index, bar) in bars.withIndex()) {
            val x1 = getBarX(index)
            val x2 = x1 + barWidth

            // A position other than -1 is used as a color resource for a full-height track behind
            // the value, from topSpace down to the bottom space.
            if (bar.position != -1) {
                val color = ContextCompat.getColor(ctx, bar.position)

                barPaint.color = color
                barRect.set(
                    x1, topSpace, x2,
                    mHeight - bottomSpace
                )
                canvas?.drawRoundRect(
                    barRect, mBarRadius, mBarRadius, barPaint
                )
            }

            // Positive values and the -3 marker are drawn. For -3 the computed height is negative,
            // so it is raised to minHeight, which also keeps tiny positive bars visible.
            if (bar.value > 0 || bar.value == -3f) {
                var barHeight = barHeightUnit * bar.value
                if (barHeight < minHeight) {
                    barHeight = minHeight
                }

                with(valuePaint) {
                    color = bar.color
                    alpha = bar.alpha
                }

                val barX1 = x1
                val barY1 = mHeight - bottomSpace - barHeight
                // With a group color, the value rect is 3 px narrower on the right and gets a 3 px
                // stroke in that color.
                val barX2 = if (bar.group != -1) x2 - 3f else x2
                val barY2 = mHeight - bottomSpace

                valueRect.set(
                    barX1,
                    barY1,
                    barX2,
                    barY2
                )
                canvas?.drawRoundRect(
                    valueRect, mBarRadius, mBarRadius, valuePaint
                )
                if (bar.group != -1) {
                    val barBorderColor = ContextCompat.getColor(ctx, bar.group)
                    barBorderPaint.color = barBorderColor
                    canvas?.drawRoundRect(valueRect, mBarRadius, mBarRadius, barBorderPaint)
                }
            }
        }

        if (isSelectionVisible){
            updateSelectionLayout()

            val roundedCorners = 8f
            canvas?.drawRoundRect(selectionRect, roundedCorners,
                roundedCorners, selectionPaint)

            primaryTextPaint.getTextBounds(primaryText, 0, primaryText.length, textBounds)
            // The baseline sits above the box bottom by the vertical offset, adjusted by half of
            // the text's extent below the baseline.
            val textPosY = selectionHeight - verticalTextOffset - textBounds.bottom / 2

            canvas?.drawText(primaryText,
                selectionRect.left + horizontalPadding, textPosY, primaryTextPaint)

            // The bold secondary text continues right after the measured width of the primary
            // text.
            if (secondaryText.isNotEmpty()){
                canvas?.drawText(
                    secondaryText,
                    selectionRect.left + horizontalPadding + textBounds.width(),
                    textPosY,
                    secondaryTextPaint
                )
            }

            // The guide line runs through the centre of the selected bar, from its top down to the
            // bottom of the label box.
            val linePositionX = (selectedIndex * (barSpace + barWidth)
                    + barWidth / 2 + chartSidePadding)
            canvas?.drawLine(linePositionX, selectedBarTop, linePositionX, selectionRect.bottom,
                gridLinePaint
            )
        }
        drawForeground(canvas)
    }

    /**
     * Records the new size and recomputes scale and bar width with the current padding, so a later
     * configureBars call sees the real dimensions.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mWidth = w.toFloat()
        mHeight = h.toFloat()
        if (maxBarValue == 0f) {
            maxBarValue = 1f
        }
        barHeightUnit = (mHeight - bottomSpace - topSpace) / maxBarValue
        val size = bars.size
        barWidth = (mWidth - ((size - 1) * barSpace) - (2 * chartSidePadding)) / size
    }

}
