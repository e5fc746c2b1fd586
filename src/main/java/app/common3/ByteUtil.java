/*
 * Gathers static helpers: packing ints into bytes and reading them back, hex formatting, bounds
 * and region checks, clamped rounding and range building, bitmap config and size helpers,
 * theme-attribute lookup, color lightness, and routing of coroutine exceptions. It also holds
 * ordered tables of attribute ids and a few marker symbols compared by identity. Most helpers
 * stand alone, with a few links between them: handleCoroutineException attaches errors through
 * addSuppressedException, getSafeConfig relies on isHardwareConfig, and readFileBytes rethrows
 * through sneakyThrow. isFastClick keeps its reference time in the shared static lastCallTime
 * across calls. Instances carry no fields of their own.
 */
package app.common3;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import app.color.ColorConverter;

import java.io.ByteArrayOutputStream;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

import com.google.gson.internal.ObjectConstructor;
import kotlin.io.ByteStreamsKt;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.internal.CoroutineExceptionHandlerImpl_commonKt;

import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.ThreadPoolExecutor;

import kotlin.Pair;

import kotlin.internal.PlatformImplementationsKt;

import kotlin.random.Random;

import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.ranges.LongRange;
import kotlin.ranges.RangesKt;

import com.google.android.material.resources.MaterialAttributes;
import com.google.android.material.shape.ShapePath;

import kotlin.Unit;

import androidx.constraintlayout.solver.LinearSystem;

import kotlinx.coroutines.internal.Symbol;

import kotlin.text.StringsKt;

import util.ToastUtils;

import androidx.constraintlayout.solver.widgets.Chain;
import androidx.constraintlayout.solver.widgets.ConstraintWidgetContainer;

/**
 * Holds static helpers and attribute tables. Its instances act as do-nothing implementations: no
 * cookies are loaded or saved, and construct() makes an insertion-ordered LinkedHashMap.
 */
public class ByteUtil implements ObjectConstructor, CookieJar {
    public static boolean configured;
    public static SharedPreferences prefs;
    /**
     * Time in milliseconds of the last call that isFastClick let through; it starts at 0, so the
     * first call passes and sets it.
     */
    public static long lastCallTime;
    public static boolean initialized;
    public static boolean useRemoteLookup;

    /**
     * Each table is an ordered list of attribute ids, mixing framework and app ids in one array;
     * any code that reads values by position depends on this order, so entries should not be
     * reordered.
     */
    public static final int[] alertDialogAttrs = {android.R.attr.gravity, com.ixlalor.twspods.R.attr.contentMaxHeight, com.ixlalor.twspods.R.attr.contentMaxWidth, com.ixlalor.twspods.R.attr.customContentLayout, com.ixlalor.twspods.R.attr.hasLoading, com.ixlalor.twspods.R.attr.isAssignMentLayout, com.ixlalor.twspods.R.attr.isForceCenterStyleInLargeScreen, com.ixlalor.twspods.R.attr.isNeedToAdaptMessageAndList, com.ixlalor.twspods.R.attr.isTinyDialog, com.ixlalor.twspods.R.attr.windowAnimStyle};
    public static final int[] maxSizeAttrs = {com.ixlalor.twspods.R.attr.maxHeight, com.ixlalor.twspods.R.attr.maxWidth};
    public static final int[] buttonAttrs = {android.R.attr.textColor, com.ixlalor.twspods.R.attr.animEnable, com.ixlalor.twspods.R.attr.animType, com.ixlalor.twspods.R.attr.brightness, com.ixlalor.twspods.R.attr.circleButton, com.ixlalor.twspods.R.attr.closeLimitTextSize, com.ixlalor.twspods.R.attr.couiRoundType, com.ixlalor.twspods.R.attr.disabledColor, com.ixlalor.twspods.R.attr.drawableColor, com.ixlalor.twspods.R.attr.drawableRadius, com.ixlalor.twspods.R.attr.expandOffset, com.ixlalor.twspods.R.attr.isShowLoadingText, com.ixlalor.twspods.R.attr.loadingText, com.ixlalor.twspods.R.attr.needVibrate, com.ixlalor.twspods.R.attr.pressAlpha, com.ixlalor.twspods.R.attr.pressColor, com.ixlalor.twspods.R.attr.strokeColor, com.ixlalor.twspods.R.attr.strokeWidth};
    public static final int[] buttonBarAttrs = {com.ixlalor.twspods.R.attr.buttonBarDividerSize, com.ixlalor.twspods.R.attr.buttonBarShowDivider, com.ixlalor.twspods.R.attr.forceVertical, com.ixlalor.twspods.R.attr.verNegButVerPaddingOffset};
    public static final int[] checkButtonAttrs = {com.ixlalor.twspods.R.attr.couiButton, com.ixlalor.twspods.R.attr.couiCheckBoxState};
    public static final int[] bottomPaddingAttrs = {com.ixlalor.twspods.R.attr.endPaddingBottom, com.ixlalor.twspods.R.attr.mode, com.ixlalor.twspods.R.attr.startPaddingBottom, com.ixlalor.twspods.R.attr.subtitleHideEnable};
    public static final int[] iconViewAttrs = {com.ixlalor.twspods.R.attr.iconView};
    public static final int[] dividerAttrs = {com.ixlalor.twspods.R.attr.dividerEndAlpha, com.ixlalor.twspods.R.attr.dividerEndMarginHorizontal, com.ixlalor.twspods.R.attr.dividerStartAlpha, com.ixlalor.twspods.R.attr.dividerStartMarginHorizontal, com.ixlalor.twspods.R.attr.hasDivider};
    public static final int[] editTextAttrs = {android.R.attr.textColorHint, android.R.attr.hint, com.ixlalor.twspods.R.attr.collapsedTextColor, com.ixlalor.twspods.R.attr.collapsedTextSize, com.ixlalor.twspods.R.attr.cornerRadius, com.ixlalor.twspods.R.attr.couiBackgroundMode, com.ixlalor.twspods.R.attr.couiDefaultStrokeColor, com.ixlalor.twspods.R.attr.couiDisabledStrokeColor, com.ixlalor.twspods.R.attr.couiEditTextDeleteIconNormal, com.ixlalor.twspods.R.attr.couiEditTextDeleteIconPressed, com.ixlalor.twspods.R.attr.couiEditTextErrorColor, com.ixlalor.twspods.R.attr.couiEditTextHintLines, com.ixlalor.twspods.R.attr.couiEditTextIsEllipsis, com.ixlalor.twspods.R.attr.couiEditTextNoEllipsisText, com.ixlalor.twspods.R.attr.couiFocusStrokeWidth, com.ixlalor.twspods.R.attr.couiHintAnimationEnabled, com.ixlalor.twspods.R.attr.couiHintEnabled, com.ixlalor.twspods.R.attr.couiStrokeColor, com.ixlalor.twspods.R.attr.couiStrokeWidth, com.ixlalor.twspods.R.attr.quickDelete, com.ixlalor.twspods.R.attr.rectModePaddingTop};
    public static final int[] statementAttrs = {android.R.attr.layout, com.ixlalor.twspods.R.attr.appStatement, com.ixlalor.twspods.R.attr.bottomButtonText, com.ixlalor.twspods.R.attr.couiFullPageStatementDividerColor, com.ixlalor.twspods.R.attr.couiFullPageStatementPrivacyIcon, com.ixlalor.twspods.R.attr.couiFullPageStatementTextButtonColor, com.ixlalor.twspods.R.attr.couiFullPageStatementTextColor, com.ixlalor.twspods.R.attr.couiFullPageStatementTitleText, com.ixlalor.twspods.R.attr.exitButtonText};
    public static final int[] sizeAttrs = {com.ixlalor.twspods.R.attr.couiCornerRadius, com.ixlalor.twspods.R.attr.couiDotDiameter, com.ixlalor.twspods.R.attr.couiEllipsisDiameter, com.ixlalor.twspods.R.attr.couiHeight, com.ixlalor.twspods.R.attr.couiHintRedDotColor, com.ixlalor.twspods.R.attr.couiHintRedDotTextColor, com.ixlalor.twspods.R.attr.couiHintRedDotType, com.ixlalor.twspods.R.attr.couiHintRedPointMode, com.ixlalor.twspods.R.attr.couiHintRedPointNum, com.ixlalor.twspods.R.attr.couiHintRedPointText, com.ixlalor.twspods.R.attr.couiHintTextSize, com.ixlalor.twspods.R.attr.couiLargeTextSize, com.ixlalor.twspods.R.attr.couiLargeWidth, com.ixlalor.twspods.R.attr.couiMediumWidth, com.ixlalor.twspods.R.attr.couiSmallTextSize, com.ixlalor.twspods.R.attr.couiSmallWidth};
    public static final int[] progressBarAttrs = {com.ixlalor.twspods.R.attr.couiHorizontalProgressBarBackgroundColor, com.ixlalor.twspods.R.attr.couiHorizontalProgressBarProgressColor, com.ixlalor.twspods.R.attr.couiHorizontalProgressNeedRadius};
    public static final int[] inputAttrs = {com.ixlalor.twspods.R.attr.couiCustomIcon, com.ixlalor.twspods.R.attr.couiEditLineColor, com.ixlalor.twspods.R.attr.couiEnableError, com.ixlalor.twspods.R.attr.couiEnableInputCount, com.ixlalor.twspods.R.attr.couiEnablePassword, com.ixlalor.twspods.R.attr.couiHint, com.ixlalor.twspods.R.attr.couiInputMaxCount, com.ixlalor.twspods.R.attr.couiInputType, com.ixlalor.twspods.R.attr.couiPasswordType, com.ixlalor.twspods.R.attr.couiTitle};
    public static final int[] installAttrs = {com.ixlalor.twspods.R.attr.brightness, com.ixlalor.twspods.R.attr.couiInstallDefaultColor, com.ixlalor.twspods.R.attr.couiInstallGiftBg, com.ixlalor.twspods.R.attr.couiInstallPadding, com.ixlalor.twspods.R.attr.couiInstallTextsize, com.ixlalor.twspods.R.attr.couiInstallTextview, com.ixlalor.twspods.R.attr.couiInstallViewHeight, com.ixlalor.twspods.R.attr.couiInstallViewWidth, com.ixlalor.twspods.R.attr.couiStyle, com.ixlalor.twspods.R.attr.couiThemeColor, com.ixlalor.twspods.R.attr.couiThemeColorSecondary, com.ixlalor.twspods.R.attr.couiThemeTextColor, com.ixlalor.twspods.R.attr.disabledColor};
    public static final int[] scrollbarAttrs = {com.ixlalor.twspods.R.attr.couiScrollbarSize, com.ixlalor.twspods.R.attr.couiScrollbarThumbVertical, com.ixlalor.twspods.R.attr.couiScrollbars};
    public static final int[] loadingButtonAttrs = {com.ixlalor.twspods.R.attr.couiDefaultDrawable, com.ixlalor.twspods.R.attr.couiLoadProgressColor, com.ixlalor.twspods.R.attr.couiMax, com.ixlalor.twspods.R.attr.couiProgress, com.ixlalor.twspods.R.attr.couiState, com.ixlalor.twspods.R.attr.coui_state_default, com.ixlalor.twspods.R.attr.coui_state_fail, com.ixlalor.twspods.R.attr.coui_state_ing, com.ixlalor.twspods.R.attr.coui_state_wait, com.ixlalor.twspods.R.attr.loadingButtonNeedVibrate};
    public static final int[] loadingViewAttrs = {com.ixlalor.twspods.R.attr.couiLoadingViewBgCircleColor, com.ixlalor.twspods.R.attr.couiLoadingViewColor, com.ixlalor.twspods.R.attr.couiLoadingViewHeight, com.ixlalor.twspods.R.attr.couiLoadingViewType, com.ixlalor.twspods.R.attr.couiLoadingViewWidth};
    public static final int[] scrollViewHeightAttrs = {com.ixlalor.twspods.R.attr.scrollViewMaxHeight, com.ixlalor.twspods.R.attr.scrollViewMinHeight};
    public static final int[] percentGridAttrs = {com.ixlalor.twspods.R.attr.gridNumber, com.ixlalor.twspods.R.attr.isParentChildHierarchy, com.ixlalor.twspods.R.attr.paddingSize, com.ixlalor.twspods.R.attr.paddingType, com.ixlalor.twspods.R.attr.percentIndentEnabled, com.ixlalor.twspods.R.attr.percentMode};
    public static final int[] layoutGridAttrs = {com.ixlalor.twspods.R.attr.layout_gridNumber, com.ixlalor.twspods.R.attr.layout_percentMode};
    public static final int[] listGridAttrs = {com.ixlalor.twspods.R.attr.couiListGridNumber, com.ixlalor.twspods.R.attr.isParentChildHierarchy, com.ixlalor.twspods.R.attr.paddingSize, com.ixlalor.twspods.R.attr.paddingType, com.ixlalor.twspods.R.attr.percentIndentEnabled, com.ixlalor.twspods.R.attr.percentMode};
    public static final int[] recyclerGridAttrs = {com.ixlalor.twspods.R.attr.couiRecyclerGridNumber, com.ixlalor.twspods.R.attr.isParentChildHierarchy, com.ixlalor.twspods.R.attr.paddingSize, com.ixlalor.twspods.R.attr.paddingType};
    public static final int[] recyclerViewAttrs = {com.ixlalor.twspods.R.attr.couiRecyclerViewEnableVibrator, com.ixlalor.twspods.R.attr.couiScrollbarSize, com.ixlalor.twspods.R.attr.couiScrollbarThumbVertical, com.ixlalor.twspods.R.attr.couiScrollbars};
    public static final int[] bottomSheetAttrs = {com.ixlalor.twspods.R.attr.supportCollapsed, com.ixlalor.twspods.R.attr.supportCollapsedAnimate, com.ixlalor.twspods.R.attr.supportExpanded, com.ixlalor.twspods.R.attr.supportExpandedAnimate, com.ixlalor.twspods.R.attr.supportRotateType};
    public static final int[] roundImageAttrs = {com.ixlalor.twspods.R.attr.couiBorderRadius, com.ixlalor.twspods.R.attr.couiHasBorder, com.ixlalor.twspods.R.attr.couiHasDefaultPic, com.ixlalor.twspods.R.attr.couiRoundImageViewOutCircleColor, com.ixlalor.twspods.R.attr.couiType, com.ixlalor.twspods.R.attr.isImageView, com.ixlalor.twspods.R.attr.sizeType};
    public static final int[] scrollViewAttrs = {com.ixlalor.twspods.R.attr.couiScrollViewEnableVibrator};
    public static final int[] stepperAttrs = {com.ixlalor.twspods.R.attr.couiDefStep, com.ixlalor.twspods.R.attr.couiMaximum, com.ixlalor.twspods.R.attr.couiMinimum, com.ixlalor.twspods.R.attr.couiStepperMinusImage, com.ixlalor.twspods.R.attr.couiStepperPlusImage, com.ixlalor.twspods.R.attr.couiStepperTextStyle, com.ixlalor.twspods.R.attr.couiUnit};
    public static final int[] switchAttrs = {com.ixlalor.twspods.R.attr.barCheckedDisabledColor, com.ixlalor.twspods.R.attr.barHeight, com.ixlalor.twspods.R.attr.barUncheckedDisabledColor, com.ixlalor.twspods.R.attr.circlePadding, com.ixlalor.twspods.R.attr.innerCircleCheckedDisabledColor, com.ixlalor.twspods.R.attr.innerCircleColor, com.ixlalor.twspods.R.attr.innerCircleUncheckedDisabledColor, com.ixlalor.twspods.R.attr.innerCircleWidth, com.ixlalor.twspods.R.attr.loadingDrawable, com.ixlalor.twspods.R.attr.outerCircleCheckedDisabledColor, com.ixlalor.twspods.R.attr.outerCircleColor, com.ixlalor.twspods.R.attr.outerCircleStrokeWidth, com.ixlalor.twspods.R.attr.outerCircleUncheckedDisabledColor, com.ixlalor.twspods.R.attr.outerCircleWidth, com.ixlalor.twspods.R.attr.outerUnCheckedCircleColor, com.ixlalor.twspods.R.attr.themedCheckedDrawable, com.ixlalor.twspods.R.attr.themedLoadingCheckedBackground, com.ixlalor.twspods.R.attr.themedLoadingDrawable, com.ixlalor.twspods.R.attr.themedLoadingUncheckedBackground, com.ixlalor.twspods.R.attr.themedUncheckedDrawable};
    public static final int[] lineSpacingAttrs = {android.R.attr.lineSpacingMultiplier, com.ixlalor.twspods.R.attr.lineSpacingMultiplier};
    public static final int[] textAppearanceAttrs = {android.R.attr.textAppearance, android.R.attr.lineSpacingMultiplier};
    public static final int[] themeAttrs = {com.ixlalor.twspods.R.attr.couiEmptyHint, com.ixlalor.twspods.R.attr.couiIsSplitHideWithActionBar, com.ixlalor.twspods.R.attr.isCOUIDarkTheme, com.ixlalor.twspods.R.attr.isCOUITheme, com.ixlalor.twspods.R.attr.startingWindowTitle, com.ixlalor.twspods.R.attr.windowPreviewType, com.ixlalor.twspods.R.attr.windowSnapshotPreviewToken};
    public static final int[] toolbarAttrs = {android.R.attr.gravity, com.ixlalor.twspods.R.attr.minTitleTextSize, com.ixlalor.twspods.R.attr.supportButtonGravity, com.ixlalor.twspods.R.attr.supportCollapseContentDescription, com.ixlalor.twspods.R.attr.supportCollapseIcon, com.ixlalor.twspods.R.attr.supportContentInsetEnd, com.ixlalor.twspods.R.attr.supportContentInsetLeft, com.ixlalor.twspods.R.attr.supportContentInsetRight, com.ixlalor.twspods.R.attr.supportContentInsetStart, com.ixlalor.twspods.R.attr.supportIsTiny, com.ixlalor.twspods.R.attr.supportMaxButtonHeight, com.ixlalor.twspods.R.attr.supportMaxTitleWidth, com.ixlalor.twspods.R.attr.supportNavigationContentDescription, com.ixlalor.twspods.R.attr.supportNavigationIcon, com.ixlalor.twspods.R.attr.supportPopupTheme, com.ixlalor.twspods.R.attr.supportSubtitle, com.ixlalor.twspods.R.attr.supportSubtitleTextAppearance, com.ixlalor.twspods.R.attr.supportTitle, com.ixlalor.twspods.R.attr.supportTitleMarginBottom, com.ixlalor.twspods.R.attr.supportTitleMarginEnd, com.ixlalor.twspods.R.attr.supportTitleMarginStart, com.ixlalor.twspods.R.attr.supportTitleMarginTop, com.ixlalor.twspods.R.attr.supportTitleMargins, com.ixlalor.twspods.R.attr.supportTitlePaddingBottom, com.ixlalor.twspods.R.attr.supportTitlePaddingTop, com.ixlalor.twspods.R.attr.supportTitleTextAppearance, com.ixlalor.twspods.R.attr.supportToolbarNavigationDividerStyle, com.ixlalor.twspods.R.attr.titleCenter, com.ixlalor.twspods.R.attr.titleType};
    public static final int[] radiusAttrs = {com.ixlalor.twspods.R.attr.rfRadius};
    public static final int[] cardAttrs = {com.ixlalor.twspods.R.attr.couiCardListHorizontalMargin, com.ixlalor.twspods.R.attr.couiCardRadius, com.ixlalor.twspods.R.attr.listIsTiny};
    public static final int[] checkBoxAssignmentAttrs = {com.ixlalor.twspods.R.attr.couiCheckBoxAssignment};
    public static final int[] cardContentAttrs = {com.ixlalor.twspods.R.attr.couiContent, com.ixlalor.twspods.R.attr.couiIsFirstCard, com.ixlalor.twspods.R.attr.couiIsLastCard};
    public static final int[] markAttrs = {com.ixlalor.twspods.R.attr.couiMarkAssignment, com.ixlalor.twspods.R.attr.couiMarkStyle};
    public static final int[] listPreferenceAttrs = {android.R.attr.value, android.R.attr.entries, android.R.attr.entryValues};
    public static final int[] preferenceAttrs = {com.ixlalor.twspods.R.attr.couiAssignment, com.ixlalor.twspods.R.attr.couiAssignmentColor, com.ixlalor.twspods.R.attr.couiClickStyle, com.ixlalor.twspods.R.attr.couiDividerDrawable, com.ixlalor.twspods.R.attr.couiEnalbeClickSpan, com.ixlalor.twspods.R.attr.couiIconStyle, com.ixlalor.twspods.R.attr.couiIfFollowHand, com.ixlalor.twspods.R.attr.couiNormalStyleBackground, com.ixlalor.twspods.R.attr.couiSetDefaultColor, com.ixlalor.twspods.R.attr.couiShowDivider, com.ixlalor.twspods.R.attr.couiSummaryColor, com.ixlalor.twspods.R.attr.coui_jump_mark, com.ixlalor.twspods.R.attr.coui_jump_status1, com.ixlalor.twspods.R.attr.endRedDotMode, com.ixlalor.twspods.R.attr.endRedDotNum, com.ixlalor.twspods.R.attr.hasBorder, com.ixlalor.twspods.R.attr.iconRedDotMode, com.ixlalor.twspods.R.attr.isBackgroundAnimationEnabled, com.ixlalor.twspods.R.attr.isHeaderView, com.ixlalor.twspods.R.attr.isSupportCardUse, com.ixlalor.twspods.R.attr.preference_icon_radius, com.oplus.anim.R.attr.titleTextColor};
    public static final int[] jumpStatusAttrs = {com.ixlalor.twspods.R.attr.coui_jump_status, com.ixlalor.twspods.R.attr.isFirstCategory, com.ixlalor.twspods.R.attr.isShowIcon};
    public static final int[] recommendedCardAttrs = {com.ixlalor.twspods.R.attr.recommendedCardBgColor, com.ixlalor.twspods.R.attr.recommendedCardBgRadius, com.ixlalor.twspods.R.attr.recommendedHeaderTitle};
    public static final int[] selectMarkAttrs = {com.ixlalor.twspods.R.attr.coui_select_mark, com.ixlalor.twspods.R.attr.coui_select_status1};
    public static final int[] stepperRangeAttrs = {com.ixlalor.twspods.R.attr.couiDefStep, com.ixlalor.twspods.R.attr.couiMaximum, com.ixlalor.twspods.R.attr.couiMinimum, com.ixlalor.twspods.R.attr.couiUnit};
    public static final int[] titleRedDotAttrs = {com.ixlalor.twspods.R.attr.hasTitleRedDot};
    public static final int[] keyboardAttrs = {com.ixlalor.twspods.R.attr.couiAdaptiveVibrator, com.ixlalor.twspods.R.attr.couiBackgroundAlignMode, com.ixlalor.twspods.R.attr.couiFirstIsCharacter, com.ixlalor.twspods.R.attr.couiKeyBackground, com.ixlalor.twspods.R.attr.couiKeyCollect, com.ixlalor.twspods.R.attr.couiKeyTextColor, com.ixlalor.twspods.R.attr.couiKeyTextSize, com.ixlalor.twspods.R.attr.couiMarginLeft, com.ixlalor.twspods.R.attr.couiMarginRigh, com.ixlalor.twspods.R.attr.couiPopupWinFirstHeight, com.ixlalor.twspods.R.attr.couiPopupWinFirstTextColor, com.ixlalor.twspods.R.attr.couiPopupWinFirstTextSize, com.ixlalor.twspods.R.attr.couiPopupWinFirstWidth, com.ixlalor.twspods.R.attr.couiPopupWinMinTop, com.ixlalor.twspods.R.attr.couiPopupWinSecondHeight, com.ixlalor.twspods.R.attr.couiPopupWinSecondMargin, com.ixlalor.twspods.R.attr.couiPopupWinSecondOffset, com.ixlalor.twspods.R.attr.couiPopupWinSecondTextSize, com.ixlalor.twspods.R.attr.couiPopupWinSecondWidth, com.ixlalor.twspods.R.attr.couiTouchSearchVibrateLevel, com.ixlalor.twspods.R.attr.couiTouchWell, com.ixlalor.twspods.R.attr.couiUnionEnable};
    public static final int[] viewStateAttrs = {android.R.attr.state_focused, android.R.attr.state_window_focused, android.R.attr.state_enabled, android.R.attr.state_selected, android.R.attr.state_pressed, android.R.attr.state_activated, android.R.attr.state_accelerated, android.R.attr.state_hovered, android.R.attr.state_drag_can_accept, android.R.attr.state_drag_hovered};
    public static final int[] emptyInputAttrs = {com.ixlalor.twspods.R.attr.couiSupportEmptyInput};
    /**
     * Marker objects compared by identity.
     */
    public static final Object noDecision = new Symbol("NO_DECISION");
    public static final Symbol unlockFailed = new Symbol("UNLOCK_FAIL");
    public static final Symbol lockedState = new Symbol("LOCKED");
    public static final Symbol unlockedState = new Symbol("UNLOCKED");
    public static final float[] FONT_SCALE_LEVELS = {0.9f, 1.0f, 1.1f, 1.25f, 1.45f, 1.65f};
    public static final ByteUtil instance = new ByteUtil();
    public static final ByteUtil fallbackInstance = new ByteUtil();

    public ByteUtil() {
    }

    public ByteUtil(com.google.gson.internal.ConstructorConstructor owner) {
    }

    public static int resolveThemeAttr(Context context, int attr, int fallback) {
        // MaterialAttributes.resolve gives null when the theme does not define attr, and then
        // fallback is returned. Otherwise the raw, unconverted TypedValue.data comes back, so for
        // a color attribute it is the color int itself.
        TypedValue typedValue = MaterialAttributes.resolve(context, attr);
        return typedValue != null ? typedValue.data : fallback;
    }

    public static int getThemeColor(View view, int attr) {
        Context context = view.getContext();
        // The view's class name is passed so that the error raised when the theme lacks attr names
        // the component that asked; unlike resolveThemeAttr, there is no fallback value.
        String className = view.getClass().getCanonicalName();
        return MaterialAttributes.resolveOrThrow(context, attr, className);
    }

    public static final Bitmap.Config getBitmapConfig(Bitmap bitmap) {
        Intrinsics.checkNotNullParameter(bitmap, "<this>");
        Bitmap.Config config = bitmap.getConfig();
        // A bitmap reports a null config when its format is not one Bitmap.Config can name;
        // ARGB_8888 is returned in that case.
        return config == null ? Bitmap.Config.ARGB_8888 : config;
    }

    public static int getStatusBarHeight(Context context) {
        // The framework dimen status_bar_height is looked up by name in the android package;
        // getIdentifier returns 0 when it is absent, which yields a height of 0 instead of an
        // exception.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Passes the exception to the context's handler if it has one; otherwise it goes to
     * the uncaught-exception handling.
     */
    public static final void handleCoroutineException(CoroutineContext coroutineContext, Throwable exception) {
        try {
            // A handler installed in the context takes the exception and ends the call; when none
            // is found, control falls out of the try to the uncaught path below.
            CoroutineExceptionHandler exceptionHandler = coroutineContext.get(CoroutineExceptionHandler.Key);
            if (exceptionHandler != null) {
                exceptionHandler.handleException(coroutineContext, exception);
                return;
            }
        } catch (Throwable handlerException) {
            // If the handler itself fails with a different throwable, that failure becomes the
            // cause of a wrapper and the original exception is attached to it as suppressed, so
            // both reach the uncaught path. If the handler rethrew the same object, it is passed
            // on unchanged.
            if (exception != handlerException) {
                RuntimeException wrapped = new RuntimeException("Exception while trying to handle coroutine exception", handlerException);
                addSuppressedException(wrapped, exception);
                exception = wrapped;
            }
            CoroutineExceptionHandlerImpl_commonKt.handleUncaughtCoroutineException(coroutineContext, exception);
            return;
        }
        CoroutineExceptionHandlerImpl_commonKt.handleUncaughtCoroutineException(coroutineContext, exception);
    }

    public static final Continuation interceptedContinuation(Continuation completion) {
        Intrinsics.checkNotNullParameter(completion, "<this>");
        // Only a ContinuationImpl can be intercepted here; any other continuation, and one whose
        // intercepted() yields null, is returned as given.
        ContinuationImpl continuationImpl = completion instanceof ContinuationImpl ? (ContinuationImpl) completion : null;
        Continuation intercepted = continuationImpl != null ? continuationImpl.intercepted() : null;
        return intercepted != null ? intercepted : completion;
    }

    // Converts the sRGB color to XYZ and treats it as light when its luminance (Y) is above half.
    public static boolean isLightColor(int color) {
        // 0 is fully transparent black and is reported as not light without any computation.
        if (color == 0) {
            return false;
        }
        // The three-slot buffer is per thread, so concurrent callers don't overwrite each other's
        // values; it is created on first use on each thread.
        ThreadLocal<double[]> threadLocal = ColorConverter.xyzBuffer;
        double[] xyz = threadLocal.get();
        if (xyz == null) {
            xyz = new double[3];
            threadLocal.set(xyz);
        }
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        if (xyz.length != 3) {
            throw new IllegalArgumentException("outXyz must have a length of 3.");
        }
        // Each channel is scaled from 0..255 to 0..1 and then passed through the sRGB transfer
        // curve to get linear light: a straight line below 0.04045 and a 2.4 power above it.
        double redRatio = red / 255.0d;
        double redLinear = redRatio < 0.04045d ? redRatio / 12.92d : Math.pow((redRatio + 0.055d) / 1.055d, 2.4d);
        double greenRatio = green / 255.0d;
        double greenLinear = greenRatio < 0.04045d ? greenRatio / 12.92d : Math.pow((greenRatio + 0.055d) / 1.055d, 2.4d);
        double blueRatio = blue / 255.0d;
        double blueLinear = blueRatio < 0.04045d ? blueRatio / 12.92d : Math.pow((blueRatio + 0.055d) / 1.055d, 2.4d);
        // These are the rows of the standard sRGB-to-XYZ matrix, scaled to 0..100. Only Y decides
        // the result; X and Z are just stored in the buffer. Alpha plays no part.
        xyz[0] = ((0.1805d * blueLinear) + ((greenLinear * 0.3576d) + (redLinear * 0.4124d))) * 100.0d;
        xyz[1] = ((blueLinear * 0.0722d) + ((greenLinear * 0.7152d) + (redLinear * 0.2126d))) * 100.0d;
        xyz[2] = ((greenLinear * 0.1192d) + (redLinear * 0.0193d) + (blueLinear * 0.9505d)) * 100.0d;
        // Example: white gives linear 1.0 on each channel and Y = 100, so 1.0 > 0.5 and it is
        // light. Gray 128 gives about 0.216 per channel and Y ≈ 21.6, so it is not light.
        return xyz[1] / 100.0d > 0.5d;
    }

    public static boolean isFastClick() {
        // A call within 600 ms of the last accepted one returns true and leaves lastCallTime
        // unchanged. Example: after a call is accepted at t=1000, a call at 1400 returns true,
        // while one at 1600 returns false and becomes the new reference. Math.abs also makes a
        // clock set back by less than 600 ms count as fast.
        long timeInMillis = System.currentTimeMillis();
        if (Math.abs(timeInMillis - lastCallTime) < 600) {
            return true;
        }
        lastCallTime = timeInMillis;
        return false;
    }

    public static final boolean isHardwareConfig(Bitmap.Config config) {
        Intrinsics.checkNotNullParameter(config, "<this>");
        return config == Bitmap.Config.HARDWARE;
    }

    public static int layerColor(int background, int foreground, float alphaFactor) {
        // The foreground's own alpha is scaled by alphaFactor and rounded, then the foreground
        // with that alpha is composited over background by ColorConverter. Example: alpha 255 with
        // factor 0.5 gives round(127.5) = 128. No clamping happens here, so a factor above 1 can
        // produce a value past 255 before setAlphaComponent sees it.
        int alpha = Color.alpha(foreground);
        int scaledAlpha = Math.round(alpha * alphaFactor);
        int compositeColors = ColorConverter.compositeColors(ColorConverter.setAlphaComponent(foreground, scaledAlpha), background);
        return compositeColors;
    }

    public static final <K, V> Map<K, V> singletonOf(Pair<? extends K, ? extends V> pair) {
        Intrinsics.checkNotNullParameter(pair, "pair");
        // The result is a Collections.singletonMap, so it is immutable and holds exactly one
        // entry.
        Map<K, V> singletonMap = Collections.singletonMap(pair.getFirst(), pair.getSecond());
        Intrinsics.checkNotNullExpressionValue(singletonMap, "singletonMap(pair.first, pair.second)");
        return singletonMap;
    }

    public static final int positiveMod(int value, int modulus) {
        // Java's % keeps the sign of value, so a negative remainder is shifted up by modulus.
        // Example with modulus 3: -7 % 3 = -1 becomes 2, while 7 % 3 = 1 stays 1. A zero modulus
        // throws ArithmeticException.
        int remainder = value % modulus;
        return remainder < 0 ? remainder + modulus : remainder;
    }

    public static final long positiveModLong(long value, long modulus) {
        // The same correction for longs: -10 % 4 = -2 becomes 2.
        long remainder = value % modulus;
        return remainder < 0 ? remainder + modulus : remainder;
    }

    public static final long findOrThrow(LongRange range, Random random) {
        try {
            // RangesKt.random throws IllegalArgumentException for an empty range; it is turned
            // into NoSuchElementException, keeping the message when there is one.
            return RangesKt.random(range, random);
        } catch (IllegalArgumentException e) {
            String message = e.getMessage();
            NoSuchElementException noSuchElementException = new NoSuchElementException();
            if (message != null) {
                noSuchElementException = new NoSuchElementException(message);
            }
            throw noSuchElementException;
        }
    }

    public static final byte[] readFileBytes(File file) {
        try {
            FileInputStream stream = new FileInputStream(file);
            byte[] bytes;
            try {
                // The buffer is sized from the length reported up front. A file longer than
                // Integer.MAX_VALUE bytes cannot fit in one array, so it is refused before
                // anything is allocated.
                long length = file.length();
                if (length > 2147483647L) {
                    throw new OutOfMemoryError("File " + file + " is too big (" + length + " bytes) to fit in memory.");
                }
                int size = (int) length;
                bytes = new byte[size];
                int remaining = size;
                int offset = 0;
                // read may return fewer bytes than asked, so the loop keeps filling from offset
                // until the buffer is full or the stream ends with -1.
                while (remaining > 0) {
                    int read = stream.read(bytes, offset, remaining);
                    if (read < 0) {
                        break;
                    }
                    remaining -= read;
                    offset += read;
                }
                // If the file shrank after its length was read, the array is trimmed to the bytes
                // actually read. Example: length 100 but only 60 bytes arrive, so the result has
                // 60 bytes.
                if (remaining > 0) {
                    bytes = Arrays.copyOf(bytes, offset);
                    Intrinsics.checkNotNullExpressionValue(bytes, "copyOf(this, newSize)");
                } else {
                    // A full buffer may still not be the end of the file. One probe byte is read;
                    // if the file grew, that byte and the rest of the stream are collected in a
                    // side buffer and appended after the first size bytes.
                    int extra = stream.read();
                    if (extra != -1) {
                        ByteArrayOutputStream extraBytes = new ByteArrayOutputStream(8193);
                        extraBytes.write(extra);
                        ByteStreamsKt.copyTo(stream, extraBytes, 8192);
                        int newSize = extraBytes.size() + size;
                        // newSize wraps to a negative number when the combined length passes
                        // Integer.MAX_VALUE, and that case is reported as too big.
                        if (newSize < 0) {
                            throw new OutOfMemoryError("File " + file + " is too big to fit in memory.");
                        }
                        byte[] buffer = extraBytes.toByteArray();
                        bytes = Arrays.copyOf(bytes, newSize);
                        Intrinsics.checkNotNullExpressionValue(bytes, "copyOf(this, newSize)");
                        ArraysKt.copyInto(buffer, bytes, size, 0, extraBytes.size());
                    }
                }
            } catch (Throwable e) {
                // The failure is rethrown while the finally block hands it, together with the
                // stream, to ToastUtils.closeFinally; on success the stream goes there with null
                // instead.
                try {
                    throw e;
                } finally {
                    ToastUtils.closeFinally(stream, e);
                }
            }
            ToastUtils.closeFinally(stream, null);
            return bytes;
        } catch (Throwable thrown) {
            // Anything thrown, including an IOException from opening the file, is rethrown
            // unchanged through sneakyThrow, so the method declares no checked exception.
            throw sneakyThrow(thrown);
        }
    }

    public static final int roundDoubleToInt(double value) {
        // NaN has no integer value and is rejected. Values beyond the int range clamp to its ends,
        // and everything else goes through Math.round, so 2.5 gives 3 and -2.5 gives -2.
        if (Double.isNaN(value)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        if (value > 2.147483647E9d) {
            return Integer.MAX_VALUE;
        }
        if (value < -2.147483648E9d) {
            return Integer.MIN_VALUE;
        }
        return (int) Math.round(value);
    }

    public static final int roundFloatToInt(float value) {
        if (Float.isNaN(value)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        // Math.round(float) already clamps to the int range and would map NaN to 0, so only NaN
        // needs an explicit check.
        return Math.round(value);
    }

    public static final IntProgression stepRange(IntProgression progression, int step) {
        Intrinsics.checkNotNullParameter(progression, "<this>");
        // The new step must be positive; the direction comes from the original progression, so a
        // descending one gets -step. The IntProgression constructor recomputes last so it lies on
        // the step grid. Example: 1..10 with step 4 gives 1, 5, 9; 10 downTo 1 with step 3 gives
        // 10, 7, 4, 1.
        boolean positive = step > 0;
        Integer boxedStep = step;
        Intrinsics.checkNotNullParameter(boxedStep, "step");
        if (!positive) {
            throw new IllegalArgumentException("Step must be positive, was: " + boxedStep + ".");
        }
        int first = progression.getFirst();
        int last = progression.getLast();
        int newStep = progression.getStep() <= 0 ? -step : step;
        return new IntProgression(first, last, newStep);
    }

    public static final String toHexByte(byte value) {
        char[] chars = new char[2];
        // value >> 4 sign-extends a negative byte, so & 15 keeps only the high nibble. Example:
        // (byte) 0xAB yields index 10 and then index 11 into ToastUtils.HEX_DIGITS.
        chars[0] = ToastUtils.HEX_DIGITS[(value >> 4) & 15];
        chars[1] = ToastUtils.HEX_DIGITS[value & 15];
        return new String(chars);
    }

    public static final <K, V> Map<K, V> firstEntryMap(Map<K, ? extends V> map) {
        // Only the first entry the map's iterator yields is kept, so in an unordered map the entry
        // chosen depends on the map type. An empty map makes next() throw NoSuchElementException.
        Map.Entry<K, ? extends V> entry = map.entrySet().iterator().next();
        Map<K, V> singletonMap = Collections.singletonMap(entry.getKey(), entry.getValue());
        Intrinsics.checkNotNullExpressionValue(singletonMap, "with(entries.iterator().\u2026ingletonMap(key, value) }");
        return singletonMap;
    }

    public static final Bitmap.Config getSafeConfig(Bitmap.Config config) {
        return (config == null || isHardwareConfig(config)) ? Bitmap.Config.ARGB_8888 : config;
    }

    public static final void addSuppressedException(Throwable error, Throwable exception) {
        Intrinsics.checkNotNullParameter(error, "<this>");
        Intrinsics.checkNotNullParameter(exception, "exception");
        // Throwable.addSuppressed rejects self-suppression with IllegalArgumentException, so the
        // same object is skipped here; the actual call goes through the platform implementation
        // table.
        if (error != exception) {
            PlatformImplementationsKt.IMPLEMENTATIONS.addSuppressed(error, exception);
        }
    }

    public static final IntRange createRangeUntil(int from, int until) {
        // until - 1 would overflow at Integer.MIN_VALUE, so that case returns the empty range
        // instead. Otherwise the range is from..until-1: (0, 5) gives 0..4, and from >= until
        // gives an empty range.
        if (until <= Integer.MIN_VALUE) {
            IntRange.Companion companion = IntRange.Companion;
            return companion.getEMPTY();
        }
        return new IntRange(from, until - 1);
    }

    public static void buildConstraintChain(ConstraintWidgetContainer container, LinearSystem system, ArrayList widgets, int orientation) {
        // The solver's own chain code does this work; it reads fields that only its package sees.
        Chain.applyChainConstraints(container, system, widgets, orientation);
    }

    public static final boolean regionMatches(byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
        Intrinsics.checkNotNullParameter(a, "a");
        // Neither array is bounds-checked here, so an index out of range throws
        // ArrayIndexOutOfBoundsException. The loop returns false at the first differing byte, and
        // true when byteCount is 0.
        for (int index = 0; index < byteCount; index++) {
            if (a[index + aOffset] != b[index + bOffset]) {
                return false;
            }
        }
        return true;
    }

    public static final void checkBounds(long size, long offset, long byteCount) {
        // OR-ing offset and byteCount gives a negative result if either is negative, so one test
        // covers both. Comparing size - offset with byteCount avoids the overflow that offset +
        // byteCount could hit. Example: size 10, offset 8, byteCount 3 fails because 2 < 3.
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException("size=" + size + " offset=" + offset + " byteCount=" + byteCount);
        }
    }

    public static String bytesToHexString(byte[] bytes, int offset, int length, boolean reverse) {
        int end = length + offset;
        // A range running past the end of the array returns null rather than throwing; a range
        // ending exactly at the end is allowed.
        if (end > bytes.length) {
            return null;
        }
        // Each byte is written as two lowercase hex digits, with ':' before every byte but the
        // first, and 18 is only the builder's starting capacity. %02x on a Byte prints a negative
        // value in unsigned form, so -1 shows as ff. Example: {0x01, 0x02, 0x03} gives 01:02:03,
        // or 03:02:01 with reverse.
        StringBuilder sb = new StringBuilder(18);
        if (reverse) {
            for (int index = end - 1; index >= offset; index--) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02x", Byte.valueOf(bytes[index])));
            }
        } else {
            for (int index = offset; index < end; index++) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02x", Byte.valueOf(bytes[index])));
            }
        }
        return sb.toString();
    }

    public static void putInt(int value, byte[] bytes, int offset, int length, boolean littleEndian) {
        // length must be 1 to 4; only the low length bytes of value are written, and any higher
        // bytes are dropped.
        if (length <= 0 || length > 4) {
            throw new IndexOutOfBoundsException("Length must be between 0 and 4");
        }
        if (bytes.length < offset + length) {
            throw new IndexOutOfBoundsException("The targeted location must be contained in the target array.");
        }
        int shift = 0;
        // Little-endian puts the least significant byte first; remaining only counts iterations.
        // Example: value 0x1234 with length 2 writes 34 12.
        if (littleEndian) {
            int position = 0;
            for (int remaining = length - 1; remaining >= 0; remaining--) {
                bytes[position + offset] = (byte) ((value & (255 << shift)) >> shift);
                shift += 8;
                position++;
            }
        } else {
            // Big-endian starts at the highest of the length bytes and moves down; here shift is
            // the output index, not a bit shift. Example: value 0x1234 with length 2 writes 12 34.
            // The signed >> on the top byte can leave sign bits, but the byte cast keeps only the
            // low 8.
            int highShift = (length - 1) * 8;
            while (shift < length) {
                bytes[shift + offset] = (byte) ((value & (255 << highShift)) >> highShift);
                highShift -= 8;
                shift++;
            }
        }
    }

    /**
     * Same contract and output as putInt.
     */
    public static void encodeIntToBytesCopy(int value, byte[] bytes, int offset, int length, boolean littleEndian) {
        if (length <= 0 || length > 4) {
            throw new IndexOutOfBoundsException("Length must be between 0 and 4");
        }
        if (bytes.length < offset + length) {
            throw new IndexOutOfBoundsException("The targeted location must be contained in the target array.");
        }
        int shift = 0;
        if (littleEndian) {
            int position = 0;
            for (int remaining = length - 1; remaining >= 0; remaining--) {
                bytes[position + offset] = (byte) ((value & (255 << shift)) >> shift);
                shift += 8;
                position++;
            }
        } else {
            int highShift = (length - 1) * 8;
            while (shift < length) {
                bytes[shift + offset] = (byte) ((value & (255 << highShift)) >> highShift);
                highShift -= 8;
                shift++;
            }
        }
    }

    /**
     * Creates an unstarted coroutine for block with receiver, as the standard library does.
     */
    public static final Continuation createCoroutineFrom(Function2 block, Object receiver, Continuation completion) {
        return IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion);
    }

    public static final IntProgression downwardRange(int from, int to) {
        // Step -1 counts down from from to to, both inclusive; when from < to, the progression is
        // empty.
        return new IntProgression(from, to, -1);
    }

    public static int toInt(byte[] bytes, int offset, int length, boolean littleEndian) {
        // Reads length bytes (1 to 4) into one int; array bounds are checked only by the indexing
        // itself.
        if (length <= 0 || length > 4) {
            throw new IndexOutOfBoundsException("Length must be between 0 and 4");
        }
        // shift starts at the position of the top byte and drops by 8 per byte, so the first byte
        // visited is the most significant.
        int shift = (length - 1) * 8;
        int result = 0;
        if (littleEndian) {
            // Little-endian visits the bytes from last to first, making the last byte the most
            // significant. Example: 34 12 with length 2 gives 0x1234. With length 4 and a top byte
            // of 0x80 or more the result is negative; shorter reads are never negative.
            int index = (offset + length) - 1;
            while (index >= offset) {
                result |= (bytes[index] & 255) << shift;
                shift -= 8;
                index--;
            }
        } else {
            for (int index = offset; index < offset + length; index++) {
                result |= (bytes[index] & 255) << shift;
                shift -= 8;
            }
        }
        return result;
    }

    /**
     * Gives the same result as toInt; only the loop shape differs.
     */
    public static int readIntBytesLoop(byte[] bytes, int offset, int length, boolean littleEndian) {
        if (length <= 0 || length > 4) {
            throw new IndexOutOfBoundsException("Length must be between 0 and 4");
        }
        int shift = (length - 1) * 8;
        int result = 0;
        if (littleEndian) {
            // position stays one past the next byte to read, and the method returns as soon as the
            // index drops below offset.
            int position = offset + length;
            while (true) {
                int index = position - 1;
                if (index >= offset) {
                    result |= (bytes[index] & 255) << shift;
                    shift -= 8;
                    position = index;
                } else {
                    return result;
                }
            }
        } else {
            for (int index = offset; index < offset + length; index++) {
                result |= (bytes[index] & 255) << shift;
                shift -= 8;
            }
        }
        return result;
    }

    public static final int getAllocationByteCount(Bitmap bitmap) {
        // A recycled bitmap has no pixel memory to measure, so it is refused, with its size and
        // config in the message.
        if (bitmap.isRecycled()) {
            StringBuilder sb = new StringBuilder();
            sb.append("Cannot obtain size for recycled bitmap: ");
            sb.append(bitmap);
            sb.append(" [");
            sb.append(bitmap.getWidth());
            sb.append(" x ");
            sb.append(bitmap.getHeight());
            sb.append("] + ");
            sb.append(bitmap.getConfig());
            throw new IllegalStateException(sb.toString().toString());
        }
        // If getAllocationByteCount throws, the size is estimated as pixel count times bytes per
        // pixel: 1 for ALPHA_8, 2 for RGB_565 and ARGB_4444, 8 for RGBA_F16, and 4 otherwise,
        // including a null config. Example: a 100 x 50 RGB_565 bitmap gives 10000.
        try {
            return bitmap.getAllocationByteCount();
        } catch (Exception unused) {
            int pixelCount = bitmap.getWidth() * bitmap.getHeight();
            Bitmap.Config config = bitmap.getConfig();
            return pixelCount * (config == Bitmap.Config.ALPHA_8 ? 1 : config == Bitmap.Config.RGB_565 || config == Bitmap.Config.ARGB_4444 ? 2 : config == Bitmap.Config.RGBA_F16 ? 8 : 4);
        }
    }

    public static String[] getCallerInfo() {
        boolean isAndroid;
        boolean found;
        // Walks the current stack from the innermost frame outward. Frame 0 is this method, whose
        // class does not start with android, so frames are skipped until one from a class starting
        // with android appears (androidx included). The first non-android frame after that ends
        // the walk.
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        int i = 0;
        boolean seenAndroid = false;
        while (true) {
            if (i >= stackTrace.length) {
                found = false;
                break;
            }
            String className = stackTrace[i].getClassName();
            isAndroid = className.startsWith("android");
            if (isAndroid) {
                seenAndroid = true;
            }
            if (!isAndroid && seenAndroid) {
                found = true;
                break;
            }
            i++;
        }
        if (!found) {
            return new String[0];
        }
        // Frame i - 1 is the last android frame of that first run, the one that code at frame i
        // called. An empty array means no such boundary was found.
        String[] callerInfo = new String[2];
        callerInfo[0] = stackTrace[i - 1].getClassName();
        callerInfo[1] = stackTrace[i - 1].getMethodName();
        return callerInfo;
    }

    public void dispatchDelta(float length, float offset, float progress, ShapePath shapePath) {
        // Only a straight line to (length, 0) is added; offset and progress do not affect the
        // path.
        shapePath.lineTo(length, 0.0f);
    }

    public String getSimpleClassName() {
        String name = getClass().getName();
        // 36 is '$', so the part after the last '$' is kept: a nested class a.b.Outer$Inner gives
        // Inner. For a name without '$', lastIndexOf returns -1 and the whole name, package
        // included, is returned.
        return name.substring(name.lastIndexOf(36) + 1);
    }

    @Override
    public List loadForRequest(HttpUrl url) {
        Intrinsics.checkNotNullParameter(url, "url");
        // A null url still fails the Kotlin null check before the empty list is returned.
        return EmptyList.INSTANCE;
    }

    @Override
    public Object construct() {
        // A new map is created on each call, so callers never share one.
        return new LinkedHashMap();
    }

    public boolean handleMessage(Message message) {
        return false;
    }

    public void onDestroy() {
    }

    public void onPause() {
    }

    @Override
    public void saveFromResponse(HttpUrl url, List cookies) {
    }

    public static final int min(int a, int b) {
        return a >= b ? b : a;
    }

    public static final int expandCapacity(int expectedSize) {
        // Sizes a hash table so that expectedSize entries fit under a 0.75 load factor. Sizes
        // below 3 get one extra slot; larger ones get expectedSize / 0.75 + 1, truncated. Example:
        // 12 gives 17 and 2 gives 3. From 2^30 up the result saturates at Integer.MAX_VALUE, and a
        // negative input is returned unchanged.
        if (expectedSize >= 0) {
            if (expectedSize < 3) {
                return expectedSize + 1;
            }
            return expectedSize < 1073741824 ? (int) ((expectedSize / 0.75f) + 1.0f) : Integer.MAX_VALUE;
        }
        return expectedSize;
    }

    public static final int reverseIntBytes(int value) {
        // Moves each of the four bytes to its mirror position; >>> keeps the top byte from
        // sign-extending as it moves down. Example: 0x12345678 becomes 0x78563412.
        return (value & 255) << 24 | ((value & (-16777216)) >>> 24) | ((16711680 & value) >>> 8) | ((65280 & value) << 8);
    }

    public static final long reverseLongBytes(long value) {
        // The same byte mirror across eight bytes. Example: 0x0102030405060708L becomes
        // 0x0807060504030201L.
        return (value & 255) << 56 | ((value & (-72057594037927936L)) >>> 56) | ((71776119061217280L & value) >>> 40) | ((280375465082880L & value) >>> 24) | ((1095216660480L & value) >>> 8) | ((4278190080L & value) << 8) | ((16711680 & value) << 24) | ((65280 & value) << 40);
    }

    public static final long minLong(long a, long b) {
        return a > b ? b : a;
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is erased, so no check runs and the compiler does not
        // require T to be declared. The RuntimeException return type lets callers write throw
        // sneakyThrow(e) to end control flow, though the method never returns.
        throw (T) thrown;
    }

    /** No extra strings go with a wrapped binder call. */
    public static String[] getDefaultStringArray() {
        return new String[0];
    }
}
