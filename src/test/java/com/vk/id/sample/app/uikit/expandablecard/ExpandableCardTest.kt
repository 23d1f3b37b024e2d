/*
 * Runs the expandable card under Robolectric and checks that it starts collapsed, that a click on
 * its title opens the content, and that clicks on the arrow close and then reopen it. The host
 * rule runs first (order 0) and registers ComponentActivity with the shadow package manager. The
 * compose rule (order 1) can then launch that activity to hold the content.
 */
package com.vk.id.sample.app.uikit.expandablecard

import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.material3.Text
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ExpandableCardTest {
    /** The compose rule's host activity, which the test manifest would declare. */
    @get:Rule(order = 0)
    val host = object : ExternalResource() {
        override fun before() {
            val app = RuntimeEnvironment.getApplication()
            // Without this entry Robolectric cannot resolve the activity that the compose rule
            // starts.
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        }
    }

    @get:Rule(order = 1)
    val compose = createComposeRule()

    @Test
    fun clickOnTheCardOrTheArrowTogglesTheContent() {
        compose.setContent { ExpandableCard(title = "Payment settings") { Text("Card ending 4242") } }
        compose.onNodeWithText("Payment settings").assertIsDisplayed()
        compose.onNodeWithText("Card ending 4242").assertDoesNotExist()
        // The arrow is taken to be the second node with a click action. If the card's layout adds
        // or reorders clickable nodes, this index must change.
        val arrow = compose.onAllNodes(hasClickAction())[1]
        arrow.assertIsDisplayed()

        compose.onNodeWithText("Payment settings").performClick()
        compose.onNodeWithText("Card ending 4242").assertIsDisplayed()
        arrow.performClick()
        compose.onNodeWithText("Card ending 4242").assertDoesNotExist()
        arrow.performClick()
        compose.onNodeWithText("Card ending 4242").assertIsDisplayed()
    }
}
