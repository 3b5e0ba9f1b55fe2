package com.selnenix.gef.support.utility;

import com.torrivel.http.HttpTorrivelRequest;
import com.selnenix.gef.core.exception.CException;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * <p/>
 * <b> DuplicateLoginManager
 * </b>
 * </p>
 * <p/>
 * 사용자 ID 별 세션을 보관하여 중복 로그인 여부를 검사한다.
 * </p>
 */
public class DuplicateLoginManager {
    private static DuplicateLoginManager sco = null;

    private HashMap dlm = null;

    /**
     * <p/>
     * <b>DuplicateLoginManager
     * </b>
     * </p>
     * <p/>
     * 이 생성자를 private 로 선언하면, 생성자 호출을 원천적으로 봉쇄하게 된다.<br/>
     * 실제의 인스턴스는 getInstance 를 통해서만 생성 가능하다.
     * </p>
     *
     * @throws CException
     */
    private DuplicateLoginManager() throws CException {
        if (sco == null) {
            this.load();
        }
    }

    /**
     * <p/>
     * <b>load
     * </b>
     * </p>
     * <p/>
     * 사용자별 세션 저장소를 초기화하는 메서드
     * </p>
     *
     * @throws CException
     */
    public void load() throws CException {
        // Replacing the map forgets every stored session, so after reload any user can log in
        // again.
        dlm = new HashMap();
    }

    /**
     * <p/>
     * <b>getInstance
     * </b>
     * </p>
     * <p/>
     * 싱글톤 객체를 반환 이 메서드가 처음 호출된 경우에는 load() 를 수행
     * </p>
     *
     * @return singleton DuplicateLoginManager instance
     * @throws CException
     */
    public static synchronized DuplicateLoginManager getInstance() throws CException {
        if (sco == null) {
            sco = new DuplicateLoginManager();
        }

        return sco;
    }

    /**
     * <p/>
     * <b>reload
     * </b>
     * </p>
     * <p/>
     * 사용자별 세션 저장소를 다시 초기화
     * </p>
     *
     * @throws CException
     */
    public void reload() throws CException {
        this.load();
    }

    /**
     * Returns true for the first session seen for p_UserId and for a repeat call from that same
     * session.
     */
    public synchronized boolean inspection(HttpServletRequest p_req, String p_UserId) throws CException {
        if (!(dlm.containsKey(p_UserId))) {
            dlm.put(p_UserId, p_req.getSession());
            return true;
        }

        HttpSession oldSession = (HttpSession) dlm.get(p_UserId);
        HttpSession newSession = p_req.getSession();

        // A stored session with no id, or one that expired or was invalidated, is replaced by the
        // caller's session, and the login is allowed.
        if (isInvalid(oldSession) || oldSession.getId() == null) {
            dlm.put(p_UserId, p_req.getSession());
            return true;
        }

        // A different session for the same user is rejected and the stored session is kept, so the
        // earlier login wins.
        if (!oldSession.equals(newSession)) {
            // 이전 접속이 있음.
            return false;
        }

        dlm.put(p_UserId, newSession);
        return true;
    }

    /**
     * The same rules apply as in the HttpServletRequest overload.
     */
    public synchronized boolean inspection(HttpTorrivelRequest p_req, String p_UserId) throws CException {
        if (!(dlm.containsKey(p_UserId))) {
            dlm.put(p_UserId, p_req.getSession());
            return true;
        }

        HttpSession oldSession = (HttpSession) dlm.get(p_UserId);
        HttpSession newSession = p_req.getSession();

        if (isInvalid(oldSession) || oldSession.getId() == null) {
            dlm.put(p_UserId, p_req.getSession());
            return true;
        }

        if (!oldSession.equals(newSession)) {
            // 이전 접속이 있음.
            return false;
        }

        dlm.put(p_UserId, newSession);
        return true;
    }

    // 만료되었거나 로그아웃으로 무효화된 세션인지 확인한다
    private static boolean isInvalid(HttpSession p_session) {
        try {
            p_session.getCreationTime();
            return false;
        } catch (IllegalStateException ise) {
            return true;
        }
    }
}
