// Stand-in for the shop's backend server, written for this project: captcha, SMS codes, login, register, account and addresses.
package com.example.mallserver;

import static com.example.mallserver.MallServer.done;
import static com.example.mallserver.MallServer.fail;
import static com.example.mallserver.MallServer.obj;
import static com.example.mallserver.MallServer.ok;
import static com.example.mallserver.MallServer.page;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

final class AccountHandlers {
    private static final String API = "agricultural200/";
    private final MallServer server;
    private final MallData data;

    AccountHandlers(MallServer server) {
        this.server = server;
        this.data = server.data;
        server.route("client/verification", false, this::captchaImage);
        server.route(API + "checkcaptcha", false, this::checkCaptcha);
        server.route(API + "logincode", false, this::loginCode);
        server.route(API + "codelogin", false, this::codeLogin);
        server.route(API + "login", false, this::login);
        server.route(API + "registercode", false, this::registerCode);
        server.route(API + "register", false, this::register);
        server.route(API + "resetpassword", false, this::resetPassword);
        server.route(API + "regions", false, this::regions);
        server.route(API + "logout", false, this::logout);
        server.route(API + "userinfo", true, this::userInfo);
        server.route(API + "uploadimg", true, this::uploadImage);
        server.route(API + "modifyphone", true, this::modifyPhone);
        server.route(API + "modifypassword", true, this::modifyPassword);
        server.route(API + "modifyaddress", true, this::modifyAddress);
        server.route(API + "authenticate", true, this::authenticate);
        server.route(API + "addresslist", true, this::addressList);
    }

    private static boolean isPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    private Object captchaImage(MallServer.Call c) throws Exception {
        String code = server.newCaptcha(c.p("phone"));
        BufferedImage image = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 80, 30);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 20));
        g.drawString(code, 16, 22);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private Object checkCaptcha(MallServer.Call c) {
        return server.captchaMatches(c.p("phone"), c.p("captcha")) ? done("验证通过") : fail("图形验证码错误");
    }

    private Object loginCode(MallServer.Call c) {
        if (!isPhone(c.p("phone"))) {
            return fail("请输入正确的手机号");
        }
        server.newSmsCode(c.p("phone"));
        return done("验证码已发送");
    }

    private Object codeLogin(MallServer.Call c) {
        MallData.User user = data.userByAccount(c.p("phone"));
        if (user == null) {
            return fail("该手机号未注册");
        }
        if (!server.smsCodeMatches(c.p("phone"), c.p("code"))) {
            return fail("短信验证码错误");
        }
        return loggedIn(user);
    }

    private Object login(MallServer.Call c) {
        if (!server.captchaMatches(c.p("phone"), c.p("captcha"))) {
            return fail("图形验证码错误");
        }
        MallData.User user = data.userByAccount(c.p("phone"));
        if (user == null || !user.password.equals(c.p("password"))) {
            return fail("账号或密码错误");
        }
        return loggedIn(user);
    }

    private Object loggedIn(MallData.User user) {
        return ok(obj("id", user.id, "account", user.account, "name", user.name,
                "JSESSIONID", server.newSession(user), "cmakey", UUID.randomUUID().toString().replace("-", ""),
                "regionId", user.regionId, "regionName", user.regionName,
                "isExpert", user.isExpert, "authStatus", user.authStatus));
    }

    private Object registerCode(MallServer.Call c) {
        String phone = c.p("phone");
        if (!isPhone(phone)) {
            return fail("请输入正确的手机号");
        }
        if (!server.captchaMatches(phone, c.p("captcha"))) {
            return fail("图形验证码错误");
        }
        if (data.userByAccount(phone) != null) {
            return fail("该手机号已注册");
        }
        server.newSmsCode(phone);
        return done("验证码已发送");
    }

    private Object register(MallServer.Call c) {
        String phone = c.p("phone");
        if (!isPhone(phone)) {
            return fail("请输入正确的手机号");
        }
        if (data.userByAccount(phone) != null) {
            return fail("该手机号已注册");
        }
        if (!server.smsCodeMatches(phone, c.p("code"))) {
            return fail("短信验证码错误");
        }
        if (c.p("password").isEmpty()) {
            return fail("请输入密码");
        }
        String regionName = data.regionName(c.p("regionId"));
        if (regionName == null) {
            return fail("请选择所在地区");
        }
        MallData.User user = new MallData.User();
        user.id = data.nextUserId++;
        user.account = phone;
        user.password = c.p("password");
        user.name = c.p("name").isEmpty() ? phone : c.p("name");
        user.regionId = c.p("regionId");
        user.regionName = regionName;
        user.address = "";
        user.headPortrait = "";
        data.users.add(user);
        return done("注册成功");
    }

    private Object resetPassword(MallServer.Call c) {
        MallData.User user = data.userByAccount(c.p("phone"));
        if (user == null) {
            return fail("该手机号未注册");
        }
        if (!server.smsCodeMatches(c.p("phone"), c.p("code"))) {
            return fail("短信验证码错误");
        }
        if (c.p("password").isEmpty()) {
            return fail("请输入密码");
        }
        user.password = c.p("password");
        return done("密码已重置");
    }

    private Object regions(MallServer.Call c) {
        List<MallData.Region> under = data.regionsUnder(c.p("parentId").isEmpty() ? "0" : c.p("parentId"));
        List<Object> list = new ArrayList<>();
        for (MallData.Region region : under == null ? List.<MallData.Region>of() : under) {
            list.add(obj("id", String.valueOf(region.id), "name", region.name));
        }
        return ok(list);
    }

    private Object logout(MallServer.Call c) {
        if (c.session != null) {
            server.sessions.remove(c.session);
        }
        return done("已退出登录");
    }

    private Object userInfo(MallServer.Call c) {
        MallData.User u = c.user;
        return ok(obj("account", u.account, "name", u.name, "headPortrait", u.headPortrait,
                "region", u.regionName, "address", u.address, "authStatus", u.authStatus));
    }

    /** Keeps the bytes of the multipart part named "file" and makes them the user's head portrait. */
    private Object uploadImage(MallServer.Call c) {
        String boundary = "--" + c.contentType.replaceFirst(".*boundary=", "").replace("\"", "");
        String body = new String(c.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd > 0 && part.substring(0, headerEnd).contains("name=\"file\"")) {
                byte[] bytes = part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                String imgUrl = "head/" + c.user.id + "_" + (++c.user.uploads) + ".jpg";
                data.uploads.put(imgUrl, bytes);
                c.user.headPortrait = imgUrl;
                System.out.println("[mall] stored " + imgUrl + " (" + bytes.length + " bytes)");
                return ok(obj("imgUrl", imgUrl));
            }
        }
        return fail("没有收到图片");
    }

    private Object modifyPhone(MallServer.Call c) {
        String phone = c.p("phone");
        if (!isPhone(phone)) {
            return fail("请输入正确的手机号");
        }
        if (data.userByAccount(phone) != null) {
            return fail("该手机号已被使用");
        }
        if (!server.smsCodeMatches(phone, c.p("code"))) {
            return fail("短信验证码错误");
        }
        c.user.account = phone;
        return done("手机号已修改");
    }

    private Object modifyPassword(MallServer.Call c) {
        if (!c.user.password.equals(c.p("oldPassword"))) {
            return fail("原密码错误");
        }
        if (c.p("newPassword").isEmpty()) {
            return fail("请输入新密码");
        }
        c.user.password = c.p("newPassword");
        return done("密码已修改");
    }

    private Object modifyAddress(MallServer.Call c) {
        c.user.address = c.p("address");
        return done("地址已修改");
    }

    private Object authenticate(MallServer.Call c) {
        if (c.p("realName").isEmpty() || c.p("idNumber").isEmpty()) {
            return fail("请填写姓名和身份证号");
        }
        c.user.authStatus = 1;
        return done("已提交认证，请等待审核");
    }

    private Object addressList(MallServer.Call c) {
        List<Object> list = new ArrayList<>();
        for (MallData.Address a : page(c.user.addresses, c.i("pageNo", 1), c.i("pageSize", 10))) {
            list.add(obj("consignee", a.consignee, "mob", a.mob, "region", a.region, "regionName", a.regionName, "address", a.address));
        }
        return ok(obj("list", list));
    }
}
