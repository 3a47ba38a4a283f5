precision mediump float;
uniform sampler2D uTexture;
uniform float uTime;
varying vec2 vTexture;

void main() {
    float lStep = uTime * 0.012;
    vec4 lSum = vec4(0.0);
    for (int i = -2; i <= 2; i++) {
        for (int j = -2; j <= 2; j++) {
            lSum += texture2D(uTexture, vTexture + vec2(float(i), float(j)) * lStep);
        }
    }
    gl_FragColor = lSum / 25.0;
}
