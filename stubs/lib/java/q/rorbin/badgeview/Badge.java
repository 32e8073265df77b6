// Stand-in for the BadgeView library (package q.rorbin.badgeview), written for this project because no
// registry serves it: the badge calls that the app makes.
package q.rorbin.badgeview;

public interface Badge {
    Badge setBadgeNumber(int badgeNumber);

    int getBadgeNumber();

    Badge setBadgeTextSize(float size, boolean isSp);

    Badge setBadgeBackgroundColor(int color);

    Badge setGravityOffset(float offsetX, float offsetY, boolean isDp);

    Badge hide(boolean animate);
}
