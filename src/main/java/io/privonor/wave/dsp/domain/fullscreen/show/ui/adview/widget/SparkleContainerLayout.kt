/*
 * A FrameLayout that, while started, animates 51 star-shaped sparkles which appear just outside
 * its border, drift, spin and fade out. A repeating ValueAnimator calls updateParticles on each
 * frame update. That method moves and ages every particle, respawns any whose lifetime has run
 * out, and invalidates so onDraw paints each star through drawParticle. stop cancels the animator,
 * and onDraw draws nothing unless start has set the running flag. Particles are first spawned in
 * init, before layout, so their first positions use a width and height of zero.
 */
package io.privonor.wave.dsp.domain.fullscreen.show.ui.adview.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

class SparkleContainerLayout : FrameLayout {

    /**
     * A fixed pool that respawnParticle refills in place; particles are never added or removed
     * after init.
     */
    private val particles = ArrayList<Particle>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    /**
     * Reset and reused for each star so drawing allocates no new Path.
     */
    private val path = Path()

    private val colors = listOf(
        Color.parseColor("#FF3700B3"),
        Color.parseColor("#FFFF8D"),
        Color.parseColor("#B2EBF2"),
        Color.parseColor("#FFCCBC")
    )
    private var running = false

    /**
     * The animated value is ignored, and each update callback just advances the particles by one
     * step. Motion speed therefore follows the frame rate rather than elapsed time.
     */
    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 1000
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener {
            updateParticles()
        }
    }

    init {
        // FrameLayout skips onDraw by default, and without this call no stars would be drawn.
        setWillNotDraw(false)
        for (i in 0 until 51) {
            particles.add(createParticle())
        }
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private fun updateParticles() {
        for (particle in particles) {
            // Respawning before moving means a particle that expired on the previous tick restarts
            // at the border on this tick.
            if (particle.lifetime >= particle.maxLifetime) {
                respawnParticle(particle)
            }
            particle.x += particle.velocityX
            particle.y += particle.velocityY
            particle.rotation += particle.rotationSpeed
            // Fades linearly using the age before the increment. With maxLifetime 100 and lifetime
            // 25, alpha is (1 - 0.25) * 255 = 191.
            particle.alpha = ((1f - particle.lifetime / particle.maxLifetime) * 255).toInt()
            particle.lifetime++
        }
        invalidate()
    }

    fun start() {
        if (!running) {
            running = true
            animator.start()
        }
    }

    fun stop() {
        if (running) {
            running = false
            animator.cancel()
            hideParticles()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels the animator so its listener stops invalidating a detached view.
        stop()
        clearAnimation()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!running) return
        for (particle in particles) {
            paint.color = particle.color
            paint.alpha = particle.alpha
            drawParticle(canvas, particle)
        }
    }

    private fun hideParticles() {
        for (particle in particles) {
            particle.alpha = 0
        }
        invalidate()
    }

    private fun createParticle(): Particle {
        // Placeholder values; respawnParticle overwrites every field.
        val p = Particle(0f, 0f, 0f, 0, Color.WHITE, 0f, 0f, 0f, 0f, 0f, 0f)
        respawnParticle(p)
        return p
    }

    // Places the particle at a random point just outside the view's border and randomizes its motion.
    private fun respawnParticle(p: Particle) {
        // The spawn border is the view grown by 6 px on each side. A random distance along it
        // picks the top, right, bottom or left edge, in that order. For width 100 and height 50
        // the perimeter is 348. A draw of 150 exceeds 112, leaving 38, which is below 62, so the
        // spawn point is x = 106, y = 32 on the right edge.
        val perimeter = 2 * (width + 12) + 2 * (height + 12)
        var randomPosition = Random.nextFloat() * perimeter
        if (randomPosition < width + 12) {
            p.x = randomPosition - 6f
            p.y = -6f
        } else {
            randomPosition -= (width + 12).toFloat()
            if (randomPosition < height + 12) {
                p.x = width.toFloat() + 6f
                p.y = randomPosition - 6f
            } else {
                randomPosition -= (height + 12).toFloat()
                if (randomPosition < width + 12) {
                    p.x = randomPosition - 6f
                    p.y = height.toFloat() + 6f
                } else {
                    randomPosition -= (width + 12).toFloat()
                    p.x = -6f
                    p.y = randomPosition - 6f
                }
            }
        }
        // Velocity is in [-2, 2) px per tick, radius in [3, 8), lifetime in [50, 150) ticks and
        // spin in [-1, 1) degrees per tick.
        p.velocityX = Random.nextFloat() * 4 - 2
        p.velocityY = Random.nextFloat() * 4 - 2
        p.radius = Random.nextFloat() * 5 + 3
        p.maxLifetime = Random.nextFloat() * 100 + 50
        p.lifetime = 0f
        p.alpha = 255
        p.color = colors.random()
        p.rotation = Random.nextFloat() * 360f
        p.rotationSpeed = Random.nextFloat() * 2 - 1
    }

    // Draws a five-pointed star alternating between the outer and the inner radius.
    private fun drawParticle(canvas: Canvas, particle: Particle) {
        val innerRadius = particle.radius / 2f
        path.reset()

        // Ten vertices spaced 36 degrees apart. Even indices, including the start point, use the
        // outer radius, and odd indices use half of it, which gives five points.
        val angleStep = (Math.PI / 5).toFloat()
        val startAngle = Math.toRadians(particle.rotation.toDouble()).toFloat()

        path.moveTo(
            particle.x + particle.radius * cos(startAngle),
            particle.y + particle.radius * sin(startAngle)
        )

        for (i in 1 until 10) {
            val radius = if (i % 2 == 0) particle.radius else innerRadius
            val angle = startAngle + i * angleStep
            path.lineTo(
                particle.x + radius * cos(angle),
                particle.y + radius * sin(angle)
            )
        }
        path.close()
        canvas.drawPath(path, paint)
    }

    private data class Particle(
        var x: Float,
        var y: Float,
        var radius: Float,
        var alpha: Int,
        var color: Int,
        var velocityX: Float,
        var velocityY: Float,
        var lifetime: Float,
        var maxLifetime: Float,
        var rotation: Float,
        var rotationSpeed: Float
    )
}
