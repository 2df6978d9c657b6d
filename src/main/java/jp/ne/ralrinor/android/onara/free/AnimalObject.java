/*
 * Models one animal: body and face positions, size, facing, and a timed status machine that the
 * controller steps once per frame through move. make spawns it at a point with a random permitted
 * type. makeSize derives half-sizes from the screen width and per-type ratios. headset, bodyset
 * and headset2 keep the face and body anchored to each other. setStatus restarts the status clock
 * and picks a face frame, and move advances statuses by elapsed time, returning an event code. The
 * cycles are: 0 walks or seeks grass, 1 eats then grows, 2–5 and 8–11 are timed reaction chains, 6
 * is flung by shock, and 7 walks back to the centre after respawning.
 */
package jp.ne.ralrinor.android.onara.free;

import android.content.Context;
import android.graphics.Rect;

public class AnimalObject {
    int MyH;
    int MyW;
    /**
     * Distance of the face's anchor in from the body's front edge (X) and down from the body's top
     * (Y), derived in makeSize.
     */
    float bfXlen;
    float bfYlen;
    /**
     * Height-per-width ratios of body and face for the current type.
     */
    float sizeBodyHpW;
    float sizeFaceHpW;
    int type = 0;
    boolean isRight = false;
    float bodyX = 0.0f;
    float bodyY = 0.0f;
    float faceX = 0.0f;
    float faceY = 0.0f;
    float velocityX = 0.0f;
    float velocityY = 0.0f;
    float shockVecX = 0.0f;
    float shockVecY = 0.0f;
    /**
     * Current state of the move switch; only change it through setStatus so the clock and frames
     * reset.
     */
    int status = 0;
    long statusChangeTime = 0;
    boolean isAlive = false;
    /**
     * Multiplier on baseSize; starts at the type's AnimalSize and grows by 0.1 per meal up to
     * AnimalMaxSize.
     */
    float nowsize = 0.0f;
    float baseSize = 0.0f;
    /**
     * Frame indices into the controller's bitmap row for this type.
     */
    int bodypos = 0;
    int facepos = 0;
    int mkCount = 0;
    long nowTime = 0;
    long KeikaTime = 0;
    int animation = 0;
    float sizeBodyW2 = 0.0f;
    float sizeBodyH2 = 0.0f;
    float sizeFaceW2 = 0.0f;
    float sizeFaceH2 = 0.0f;
    boolean isDokuKinoko = false;
    int eventResult = 0;
    /**
     * Result buffer for getNearKusa: [0] stays -1 when nothing is found, [1] and [2] hold the x
     * and y.
     */
    float[] retxy_ary = new float[3];
    int num = 0;
    /**
     * Middle half of the screen; status 7 ends once the body enters it.
     */
    Rect rCenter = null;
    Context con = null;
    /**
     * Movement bounds extend one sixteenth of the width past each edge; both Y bounds also use the
     * width.
     */
    int minX = 0;
    int maxX = 0;
    int minY = 0;
    int maxY = 0;

    public AnimalObject(Context _con) {
        this.con = _con;
        this.isAlive = false;
    }

    /**
     * Example: on 480x800, rCenter is (120,200,360,600), minX = minY = -30, maxX = 510 and maxY =
     * 830.
     */
    public void make(float _x, float _y, int _w, int _h) {
        this.MyW = _w;
        this.MyH = _h;
        int Hw = this.MyW / 4;
        int Hh = this.MyH / 4;
        this.rCenter = new Rect(Hw, Hh, this.MyW - Hw, this.MyH - Hh);
        this.minX = -(this.MyW / 16);
        this.minY = -(this.MyW / 16);
        this.maxX = (this.MyW / 16) + this.MyW;
        this.maxY = (this.MyW / 16) + this.MyH;
        int[] OkAnimals = GlobalsRewards.makeNowOkObject(this.con);
        // With no permitted type, nothing else changes, including isAlive.
        if (OkAnimals.length != 0) {
            this.type = OkAnimals[Globals.RandomNum(OkAnimals.length)];
            this.nowsize = Globals.AnimalSize[this.type];
            // makeSize needs type and nowsize set, and must run before headset reads the
            // half-sizes.
            makeSize();
            this.isRight = Globals.RandomTF();
            this.bodyX = _x;
            this.bodyY = _y;
            headset();
            setStatus(0);
            this.mkCount = 0;
            this.isDokuKinoko = false;
            this.isAlive = true;
        }
    }

    public void makeSize() {
        // Example: width 480 gives baseSize 80. At nowsize 1.0 sizeBodyW2 is 40, and a body ratio
        // of 0.75 makes sizeBodyH2 30.
        this.baseSize = this.MyW / 6.0f;
        this.sizeBodyHpW = Globals.AnimalHiritsuBody[this.type];
        this.sizeFaceHpW = Globals.AnimalHiritsuFace[this.type];
        this.sizeBodyW2 = (this.baseSize * this.nowsize) / 2.0f;
        this.sizeBodyH2 = this.sizeBodyW2 * this.sizeBodyHpW;
        this.sizeFaceW2 = ((this.baseSize * this.nowsize) * Globals.AnimalHiritsuFpB[this.type]) / 2.0f;
        this.sizeFaceH2 = this.sizeFaceW2 * this.sizeFaceHpW;
        this.bfXlen = 2.0f * this.sizeFaceW2 * Globals.AnimalPosition[this.type][0];
        this.bfYlen = 2.0f * this.sizeFaceH2 * Globals.AnimalPosition[this.type][1];
    }

    /**
     * Puts the face's centre at the body's front edge, moved inward by bfXlen, and below the
     * body's top by bfYlen. The side depends on isRight.
     */
    public void headset() {
        float offsetX;
        if (this.isRight) {
            offsetX = this.sizeBodyW2 - this.bfXlen;
        } else {
            offsetX = -this.sizeBodyW2 + this.bfXlen;
        }
        this.faceX = this.bodyX + offsetX;
        this.faceY = (this.bodyY - this.sizeBodyH2) + this.bfYlen;
    }

    /**
     * Inverse of headset. It keeps the face where it is and moves the body, so a change of facing
     * swings the body around the face.
     */
    public void bodyset() {
        float offsetX;
        if (this.isRight) {
            offsetX = this.sizeBodyW2 - this.bfXlen;
        } else {
            offsetX = -this.sizeBodyW2 + this.bfXlen;
        }
        this.bodyX = this.faceX - offsetX;
        this.bodyY = (this.faceY + this.sizeBodyH2) - this.bfYlen;
    }

    // Places the face below the body, for the upside-down states
    public void headset2() {
        float offsetX;
        if (this.isRight) {
            offsetX = this.sizeBodyW2 - this.bfXlen;
        } else {
            offsetX = -this.sizeBodyW2 + this.bfXlen;
        }
        this.faceX = this.bodyX + offsetX;
        this.faceY = (this.bodyY + this.sizeBodyH2) - this.bfYlen;
    }

    /**
     * Inclusive box test: a point hits if it lies inside either the body box or the face box.
     */
    public boolean isTouch(float _x, float _y) {
        return (this.bodyX - this.sizeBodyW2 <= _x && _x <= this.bodyX + this.sizeBodyW2) && (this.bodyY - this.sizeBodyH2 <= _y && _y <= this.bodyY + this.sizeBodyH2) || (this.faceX - this.sizeFaceW2 <= _x && _x <= this.faceX + this.sizeFaceW2) && (this.faceY - this.sizeFaceH2 <= _y && _y <= this.faceY + this.sizeFaceH2);
    }

    /**
     * Every status restarts the clock and resets bodypos to 0; an unknown status keeps the old
     * facepos.
     */
    public void setStatus(int st) {
        this.status = st;
        this.statusChangeTime = System.currentTimeMillis();
        this.bodypos = 0;
        switch (this.status) {
            case 0:
                this.facepos = 3;
                return;
            case 1:
                this.facepos = 4;
                return;
            case 2:
                this.facepos = 3;
                return;
            case 3:
                this.facepos = 6;
                return;
            case 4:
                this.facepos = 7;
                return;
            case 5:
                this.facepos = 8;
                return;
            case 6:
                this.facepos = 10;
                return;
            case 7:
                this.facepos = 10;
                return;
            case 8:
                this.facepos = 3;
                return;
            case 9:
                this.facepos = 6;
                return;
            case 10:
                this.facepos = 10;
                return;
            case 11:
                this.facepos = 10;
                return;
            default:
                return;
        }
    }

    public int getStatus() {
        return this.status;
    }

    /**
     * Pixel box from the half-sizes, with fractions truncated by the int casts.
     */
    public void setBodyDst(Rect r) {
        r.set(0, 0, (int) (this.sizeBodyW2 * 2.0f), (int) (this.sizeBodyH2 * 2.0f));
        r.offset((int) (this.bodyX - this.sizeBodyW2), (int) (this.bodyY - this.sizeBodyH2));
    }

    public void setFaceDst(Rect r) {
        r.set(0, 0, (int) (this.sizeFaceW2 * 2.0f), (int) (this.sizeFaceH2 * 2.0f));
        r.offset((int) (this.faceX - this.sizeFaceW2), (int) (this.faceY - this.sizeFaceH2));
    }

    /**
     * The flight velocity is built from Globals.RandomPM and RandomNum(10)+5 on each axis, and
     * facing follows the horizontal direction.
     */
    public void shock() {
        setStatus(6);
        this.shockVecX = Globals.RandomPM() * (Globals.RandomNum(10) + 5);
        this.shockVecY = Globals.RandomPM() * (Globals.RandomNum(10) + 5);
        this.isRight = this.shockVecX > 0.0f;
        headset();
    }

    public int move(KusaParticle kusapar) {
        this.mkCount++;
        this.nowTime = System.currentTimeMillis();
        this.eventResult = 0;
        // Milliseconds since the last setStatus; every timed status below compares against it.
        this.KeikaTime = this.nowTime - this.statusChangeTime;
        // Cleared each tick so a stale lookup is never mistaken for a find.
        this.retxy_ary[0] = -1.0f;
        switch (this.status) {
            case 0:
                this.velocityX = 0.0f;
                this.velocityY = 0.0f;
                if (kusapar != null) {
                    // Probes from the bottom-centre of the face.
                    kusapar.getNearKusa(this.retxy_ary, this.faceX, this.faceY + this.sizeFaceH2);
                    if (this.retxy_ary[0] != -1.0f) {
                        this.num = (int) (this.retxy_ary[1] - this.faceX);
                        // Steps one pixel toward the grass on each axis. Example: grass x 250 and
                        // faceX 240.7 give num 9, so velocityX is 1.
                        this.velocityX = this.num == 0 ? 0 : this.num > 0 ? 1 : -1;
                        // Aims the face centre half a face-height above the grass, so the face's
                        // bottom meets it.
                        this.num = (int) ((this.retxy_ary[2] - this.sizeFaceH2) - this.faceY);
                        this.velocityY = this.num == 0 ? 0 : this.num > 0 ? 1 : -1;
                        if (this.velocityX != 0.0f) {
                            this.isRight = this.velocityX > 0.0f;
                        }
                        bodyset();
                    }
                }
                // With no grass, or when already aligned, the animal wanders 1 px per frame
                // forward; when RandomNum(10) returns 0, it also takes a random ±2 vertical step.
                if (this.velocityX == 0.0f && this.velocityY == 0.0f) {
                    this.velocityX = this.isRight ? 1 : -1;
                    this.velocityY = Globals.RandomNum(10) == 0 ? Globals.RandomTF() ? 2 : -2 : 0;
                }
                this.bodyX += this.velocityX;
                this.bodyY += this.velocityY;
                // Clamped at the horizontal bounds and turned around; vertical bounds only clamp.
                if (this.bodyX < this.minX) {
                    this.bodyX = this.minX;
                    this.isRight = true;
                }
                if (this.bodyX > this.maxX) {
                    this.bodyX = this.maxX;
                    this.isRight = false;
                }
                if (this.bodyY < this.minY) {
                    this.bodyY = this.minY;
                }
                if (this.bodyY > this.maxY) {
                    this.bodyY = this.maxY;
                }
                headset();
                // 333 ms steps give the body frame sequence 0,1,0,2: even steps give 0, steps ≡1
                // mod 4 give 1, and the rest give 2.
                this.animation = (int) (this.KeikaTime / 333);
                if (this.animation % 2 == 0) {
                    this.bodypos = 0;
                } else if (this.animation % 4 == 1) {
                    this.bodypos = 1;
                } else {
                    this.bodypos = 2;
                }
                // Grass under the face's bottom is eaten; an eat code of 3 marks a poison that the
                // next touch consumes.
                this.num = kusapar == null ? -1 : kusapar.isKusaAlive(this.faceX, this.faceY + this.sizeFaceH2);
                if (this.num != -1) {
                    this.eventResult = kusapar.eat(this.num);
                    if (this.eventResult == 3) {
                        this.isDokuKinoko = true;
                    }
                    setStatus(1);
                }
                break;
            case 1:
                // Alternates face frames 4 and 5 every 500 ms. After 3 s it grows by 0.1, capped
                // at the type maximum, then re-derives its size and face.
                this.animation = (int) (this.KeikaTime / 500);
                this.facepos = this.animation % 2 == 0 ? 4 : 5;
                if (this.statusChangeTime + 3000 <= this.nowTime) {
                    this.nowsize += 0.1f;
                    if (this.nowsize > Globals.AnimalMaxSize[this.type]) {
                        this.nowsize = Globals.AnimalMaxSize[this.type];
                    }
                    makeSize();
                    headset();
                    setStatus(0);
                }
                break;
            case 2:
                // After 2.5 s moves on to status 4 and reports event 10.
                if (this.statusChangeTime + 2500 <= this.nowTime) {
                    setStatus(4);
                    this.eventResult = 10;
                }
                break;
            case 3:
                // Waits 5 s in total before status 5.
                if (this.statusChangeTime + 2500 + 2500 <= this.nowTime) {
                    setStatus(5);
                }
                break;
            case 4:
                // After 2.5 s moves on to status 5 and reports event 11.
                if (this.statusChangeTime + 2500 <= this.nowTime) {
                    setStatus(5);
                    this.eventResult = 11;
                }
                break;
            case 5:
                // Blinks face frames 8 and 9 every 100 ms for 4 s, then returns to walking.
                this.animation = (int) (this.KeikaTime / 100);
                this.facepos = this.animation % 2 == 0 ? 8 : 9;
                if (this.statusChangeTime + 4000 <= this.nowTime) {
                    setStatus(0);
                }
                break;
            case 6:
                // Flies for 2 s, moving by the shock velocity each frame.
                if (this.statusChangeTime + 2000 <= this.nowTime) {
                    // respawn, then walk back in facing away from the side it flew to
                    boolean flipRight = !this.isRight;
                    // Respawns where it landed and may take a new type.
                    make(this.bodyX, this.bodyY, this.MyW, this.MyH);
                    setStatus(7);
                    this.isRight = flipRight;
                    headset();
                } else {
                    this.bodyX += this.shockVecX;
                    this.bodyY += this.shockVecY;
                    this.animation = (int) (this.KeikaTime / 100);
                    if (this.animation % 2 == 0) {
                        this.bodypos = 0;
                    } else if (this.animation % 4 == 1) {
                        this.bodypos = 1;
                    } else {
                        this.bodypos = 2;
                    }
                    headset();
                }
                break;
            case 7:
                if (!this.rCenter.contains((int) this.bodyX, (int) this.bodyY)) {
                    // Moves 1/50 of the remaining gap toward half of each bound range per frame.
                    // Example: maxX-minX = 540 gives target x 270, and bodyX 510 steps by -4.8.
                    this.bodyX += (((this.maxX - this.minX) / 2) - this.bodyX) / 50.0f;
                    this.bodyY += (((this.maxY - this.minY) / 2) - this.bodyY) / 50.0f;
                    this.animation = (int) (this.KeikaTime / 200);
                    if (this.animation % 2 == 0) {
                        this.bodypos = 0;
                    } else if (this.animation % 4 == 1) {
                        this.bodypos = 1;
                    } else {
                        this.bodypos = 2;
                    }
                    headset();
                } else {
                    setStatus(0);
                }
                break;
            case 8:
                // Statuses 8 and 9 both wait 4 s, then turn upside down as status 10.
                if (this.statusChangeTime + 4000 <= this.nowTime) {
                    setStatus(10);
                }
                break;
            case 9:
                if (this.statusChangeTime + 4000 <= this.nowTime) {
                    setStatus(10);
                }
                break;
            case 10:
                // Stays upside down for 7 s, alternating body frames 1 and 2 every 100 ms. It then
                // holds body frame 0 in status 11.
                if (this.statusChangeTime + 7000 <= this.nowTime) {
                    setStatus(11);
                    headset2();
                    this.bodypos = 0;
                } else {
                    headset2();
                    this.bodypos = (int) (this.KeikaTime / 100) % 2 != 0 ? 2 : 1;
                }
                break;
            case 11:
                // After 2 s headset returns the face above the body.
                if (this.statusChangeTime + 2000 <= this.nowTime) {
                    setStatus(0);
                    headset();
                }
                break;
        }
        return this.eventResult;
    }
}
