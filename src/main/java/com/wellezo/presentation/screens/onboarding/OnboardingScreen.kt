/*
 * Runs onboarding as a horizontal pager of four fixed text pages, with dot indicators, a main
 * button and a Skip button. OnboardingViewModel holds the current page and the page count. Two
 * effects keep the pager in step with it in both directions, so a tap and a swipe end in the same
 * state. The button reads Next until the last page, where it reads Start and Skip is hidden; what
 * each click does is left to the view model.
 */
package com.wellezo.presentation.screens.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.wellezo.R
import com.wellezo.presentation.components.EternalScreenSurface
import com.wellezo.presentation.components.PrimaryLavenderButton
import com.wellezo.presentation.theme.WelleZoColors
import com.wellezo.presentation.theme.WelleZoDimens
import com.wellezo.presentation.theme.WelleZoTypography

/** The pages in display order; their count matches OnboardingUiState.totalPages. */
private val OnboardingPages = listOf(
    OnboardingPageContent(R.string.onboarding_page1_title, R.string.onboarding_page1_description),
    OnboardingPageContent(R.string.onboarding_page2_title, R.string.onboarding_page2_description),
    OnboardingPageContent(R.string.onboarding_page3_title, R.string.onboarding_page3_description),
    OnboardingPageContent(R.string.onboarding_page4_title, R.string.onboarding_page4_description),
)

/**
 * Swipeable pages with indicators. Next advances, Skip and Start on the last page complete
 * onboarding; the app flow then moves on by itself.
 */
@Composable
fun OnboardingScreen(
    modifier: Modifier = Modifier,
    viewModel: OnboardingViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle stops collecting while the screen is below STARTED, so no state
    // is read while it sits in the background.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // initialPage is used only when the state is first created; later page changes go through the
    // effect below. The pager calls the page-count lambda when it needs it, so a new totalPages
    // takes effect without rebuilding the state.
    val pagerState = rememberPagerState(initialPage = uiState.currentPage) { uiState.totalPages }

    // The view model owns the page: Next moves the pager, a swipe reports the page back.
    LaunchedEffect(uiState.currentPage) {
        // The check skips the animation when the change came from a swipe, since the pager is
        // already on that page. Without it, each swipe would start a scroll to the page it already
        // shows.
        if (pagerState.currentPage != uiState.currentPage) pagerState.animateScrollToPage(uiState.currentPage)
    }
    // Keyed on pagerState, so the collection starts once and page changes do not restart it.
    LaunchedEffect(pagerState) {
        // snapshotFlow emits each new currentPage value, starting with the current one. For
        // example, a swipe from page 0 to 1 reports 1 to the view model.
        snapshotFlow { pagerState.currentPage }.collect(viewModel::onPageChanged)
    }

    // With four pages the last index is 3, so pages 0 to 2 show Next and Skip and page 3 shows
    // Start. The >= also treats an index past the end as the last page.
    val isLastPage = uiState.currentPage >= uiState.totalPages - 1
    EternalScreenSurface(modifier = modifier.fillMaxSize()) {
        // systemBarsPadding keeps the content clear of the status and navigation bars before the
        // onboarding padding is added.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .systemBarsPadding()
                .padding(
                    horizontal = WelleZoDimens.onboardingContentHorizontalPadding,
                    vertical = WelleZoDimens.onboardingBottomPadding,
                ),
        ) {
            // weight(1f) gives the pager all the height the indicators, spacer and buttons leave,
            // which keeps the buttons at the bottom.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
            ) { page ->
                OnboardingPage(OnboardingPages[page])
            }
            // The indicators follow the view model's page, not the pager's, so they move once the
            // reported page comes back in uiState.
            OnboardingPageIndicators(
                currentPage = uiState.currentPage,
                totalPages = uiState.totalPages,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = WelleZoDimens.onboardingIndicatorTopPadding),
            )
            Spacer(Modifier.height(WelleZoDimens.onboardingBottomPadding))
            // Only the label depends on isLastPage. The click always goes to onNextClick, so the
            // view model decides whether to advance or to finish.
            PrimaryLavenderButton(
                text = stringResource(if (isLastPage) R.string.onboarding_start else R.string.onboarding_next),
                onClick = viewModel::onNextClick,
                modifier = Modifier.fillMaxWidth(),
            )
            // Skip is pointless on the last page, where Start does the same.
            if (!isLastPage) {
                TextButton(
                    onClick = viewModel::onSkipClick,
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                ) {
                    Text(stringResource(R.string.onboarding_skip), color = WelleZoColors.textSecondary)
                }
            }
        }
    }
}

/**
 * Centres one page's title and description vertically in the space the pager gives it.
 */
@Composable
private fun OnboardingPage(content: OnboardingPageContent) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(content.titleRes),
            style = WelleZoTypography.displayHeading,
            color = WelleZoColors.textPrimary,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(WelleZoDimens.onboardingTextSpacing))
        Text(
            text = stringResource(content.descriptionRes),
            style = WelleZoTypography.body,
            color = WelleZoColors.textSecondary,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Draws one 8 dp dot per page and highlights the dot whose index equals currentPage. A currentPage
 * outside 0 until totalPages highlights none.
 */
@Composable
private fun OnboardingPageIndicators(currentPage: Int, totalPages: Int, modifier: Modifier = Modifier) {
    Row(modifier = modifier, horizontalArrangement = Arrangement.spacedBy(WelleZoDimens.onboardingIndicatorSpacing)) {
        repeat(totalPages) { page ->
            Box(
                Modifier
                    .size(8.dp)
                    .background(
                        color = if (page == currentPage) WelleZoColors.lavender else WelleZoColors.outlineSubtle,
                        shape = CircleShape,
                    ),
            )
        }
    }
}
