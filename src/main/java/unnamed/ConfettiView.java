package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Confetti of one image, drawn over the activity's content. Pieces leave the centre of an emitter
 * view at a given rate, each with a random speed and angle from the set ranges, are pulled by a
 * constant acceleration, fade out at the end of their lifetime and are then removed. Speeds are in
 * px/ms, accelerations in px/ms² and angles in degrees (0 is right, 90 is down).
 */
public class ConfettiView extends View {
    private final int maxParticles;
    private final long timeToLive;
    private final Bitmap image;
    private final Random random = new Random();
    private final List<Particle> particles = new ArrayList<>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF bounds = new RectF();

    private float speedMin, speedMax;
    private int angleMin, angleMax;
    private float accelerationX, accelerationY;
    private int size;
    private long fadeOutDuration;
    private Interpolator fadeOutInterpolator;

    private boolean emitting;
    private float originX, originY;
    private int particlesPerSecond;
    private long emitStart;
    private int emitted;

    public ConfettiView(Context context, int maxParticles, int drawableRes, long timeToLive) {
        super(context);
        this.maxParticles = maxParticles;
        this.timeToLive = timeToLive;
        this.image = BitmapFactory.decodeResource(context.getResources(), drawableRes);
        this.size = image != null ? image.getWidth() : 0;
    }

    public void setSpeed(float speedMin, float speedMax, int angleMin, int angleMax) {
        this.speedMin = speedMin;
        this.speedMax = speedMax;
        this.angleMin = angleMin;
        this.angleMax = angleMax;
    }

    public void setGravity(float acceleration, int angle) {
        accelerationX = (float) (acceleration * Math.cos(Math.toRadians(angle)));
        accelerationY = (float) (acceleration * Math.sin(Math.toRadians(angle)));
    }

    /**
     * The edge of each piece in pixels.
     */
    public void setSize(int size) {
        this.size = size;
    }

    /**
     * Each piece fades out over its last duration ms.
     */
    public void setFadeOutDuration(long duration, Interpolator interpolator) {
        this.fadeOutDuration = duration;
        this.fadeOutInterpolator = interpolator;
    }

    /**
     * Lays this view over the activity's content and emits from the emitter's centre until stop.
     */
    public void start(View emitter, int particlesPerSecond) {
        ViewGroup content = (ViewGroup) emitter.getRootView().findViewById(android.R.id.content);
        int[] emitterAt = new int[2];
        int[] contentAt = new int[2];
        emitter.getLocationInWindow(emitterAt);
        content.getLocationInWindow(contentAt);
        originX = emitterAt[0] - contentAt[0] + emitter.getWidth() / 2f;
        originY = emitterAt[1] - contentAt[1] + emitter.getHeight() / 2f;
        this.particlesPerSecond = particlesPerSecond;
        emitStart = SystemClock.uptimeMillis();
        emitted = 0;
        emitting = true;
        if (getParent() == null) {
            content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        postInvalidateOnAnimation();
    }

    /**
     * No new pieces come; those in the air finish their flight.
     */
    public void stop() {
        emitting = false;
    }

    /**
     * Removes every piece and this view at once.
     */
    public void release() {
        emitting = false;
        particles.clear();
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        if (emitting) {
            long due = (now - emitStart) * particlesPerSecond / 1000;
            while (emitted < due && particles.size() < maxParticles) {
                particles.add(new Particle(now));
                emitted++;
            }
        }
        Iterator<Particle> iterator = particles.iterator();
        while (iterator.hasNext()) {
            Particle particle = iterator.next();
            long age = now - particle.born;
            if (age > timeToLive) {
                iterator.remove();
                continue;
            }
            float x = originX + particle.speedX * age + accelerationX * age * age / 2;
            float y = originY + particle.speedY * age + accelerationY * age * age / 2;
            float alpha = 1f;
            long fadeStart = timeToLive - fadeOutDuration;
            if (fadeOutDuration > 0 && age > fadeStart) {
                float progress = (float) (age - fadeStart) / fadeOutDuration;
                alpha = 1f - (fadeOutInterpolator != null ? fadeOutInterpolator.getInterpolation(progress) : progress);
            }
            paint.setAlpha((int) (255 * Math.max(0f, Math.min(1f, alpha))));
            bounds.set(x - size / 2f, y - size / 2f, x + size / 2f, y + size / 2f);
            if (image != null) {
                canvas.drawBitmap(image, null, bounds, paint);
            }
        }
        if (emitting || !particles.isEmpty()) {
            postInvalidateOnAnimation();
        } else {
            // Not while the parent draws its children: it is removed once the drawing is done.
            post(this::release);
        }
    }

    private class Particle {
        final long born;
        final float speedX, speedY;

        Particle(long born) {
            this.born = born;
            float speed = speedMin + random.nextFloat() * (speedMax - speedMin);
            double angle = Math.toRadians(angleMin + random.nextInt(angleMax - angleMin + 1));
            speedX = (float) (speed * Math.cos(angle));
            speedY = (float) (speed * Math.sin(angle));
        }
    }
}
