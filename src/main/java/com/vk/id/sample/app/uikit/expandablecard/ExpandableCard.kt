/*
 * Builds a full-width rounded card that shows a one-line title and a drop-down arrow, and shows
 * the caller's content below the title only while the card is expanded. One local boolean flag
 * drives both the arrow's rotation and whether the content is composed. Tapping the card or the
 * arrow flips that flag, and the card animates its size as content appears or disappears.
 */
package com.vk.id.sample.app.uikit.expandablecard

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

/**
 * The title gets six of the seven weight shares in the header row and the arrow gets one, so a 280
 * dp row gives the title 240 dp and the arrow 40 dp.
 */
private const val TITLE_WEIGHT = 6f

@Composable
fun ExpandableCard(
    title: String,
    contentAlignment: Alignment.Horizontal = Alignment.Start,
    content: @Composable () -> Unit
) {
    // The card starts collapsed, and the flag is held with remember, so it is not restored after
    // the activity is recreated.
    var expanded by remember { mutableStateOf(false) }
    // Rotates the arrow between 0 and 180 degrees, so it points up while the card is expanded.
    val rotation by animateFloatAsState(if (expanded) 180f else 0f)
    // animateContentSize on the card eases its height change over 300 ms when the content is added
    // or removed.
    val modifier = Modifier
        .fillMaxWidth()
        .animateContentSize(
            animationSpec = tween(
                durationMillis = 300,
                easing = LinearOutSlowInEasing
            )
        )
    val shape = RoundedCornerShape(8.dp)
    Card(
        onClick = { expanded = !expanded },
        modifier = modifier,
        shape = shape
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            horizontalAlignment = contentAlignment
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = title,
                    modifier = Modifier
                        .weight(TITLE_WEIGHT),
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = MaterialTheme.typography.titleMedium.fontSize,
                    fontWeight = FontWeight.Medium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // The arrow flips the same flag as the card's own click handler.
                IconButton(
                    onClick = { expanded = !expanded },
                    modifier = Modifier
                        .weight(1f)
                        .rotate(rotation),
                    content = { Icon(Icons.Default.ArrowDropDown, contentDescription = null) }
                )
            }

            // Content leaves composition when the card collapses, so any state it remembers is
            // dropped.
            if (expanded) { content() }
        }
    }
}


@Preview()
@Composable
private fun ExpandableCardPreview() {
    // Shows the collapsed card with empty content.
    ExpandableCard(title = "My Title", content = { })
}
